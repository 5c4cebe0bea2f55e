package com.synelio.calus.customer.databasehelper;

/**
 * No table names are declared in this class.
 */
public class TableName {

}
