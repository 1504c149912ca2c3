/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.model;

public class ProductDetail {

}
