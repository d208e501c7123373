/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.mx.norlario.bean;

public class RegionBean {
}
