/*
 * Null-tolerant array and list helpers that treat null as empty.
 */
package com.alvatia.smallYellowBox.utils.extend

/**
 * 空数组长度
 * */
fun Array<*>?.nullSize(): Int = this?.size ?: 0

/**
 * 空list 长度
 * */
fun List<*>?.nullSize(): Int = this?.size ?: 0

/**
 * 拼接前先判断两个集合是否为空
 */
fun <T> MutableList<T>?.addAllNotNull(list: List<T>?) {
    // Does nothing when either list is null.
    if (null != this && null != list) this.addAll(list)
}

/**
 * 返回Int集合
 * @return IntRange集合
 */
fun Int?.toListSize(list: List<*>?) = (this ?: 0).until((list?.size) ?: 0)
