/*
 * Declares an empty class: it carries no fields and no methods.
 */
package com.mx.norlario.bean;

public class VerifyBean {
}
