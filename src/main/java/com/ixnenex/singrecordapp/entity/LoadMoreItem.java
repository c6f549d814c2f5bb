package com.ixnenex.singrecordapp.entity;

/**
 * Marks the loading row at the end of the friend list.
 */
public class LoadMoreItem {
}
