package com.wc.model;

/**
 * Bill row placeholder. The bill screens declare a field of this type but never use it.
 */
public class billModel {

}
