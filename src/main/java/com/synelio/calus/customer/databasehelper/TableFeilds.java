package com.synelio.calus.customer.databasehelper;

/**
 * No fields are declared in this class.
 */
public class TableFeilds {

}
