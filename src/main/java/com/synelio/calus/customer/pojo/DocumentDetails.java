/*
 * An empty Serializable type with no fields or methods.
 */
package com.synelio.calus.customer.pojo;

import java.io.Serializable;

public class DocumentDetails implements Serializable {
}
