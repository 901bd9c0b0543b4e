/*
 * Declares an empty class that has no fields or methods.
 */
package com.galrotix.cn.TieJian.classify.utils;

public class DynamicaddViews {
}
