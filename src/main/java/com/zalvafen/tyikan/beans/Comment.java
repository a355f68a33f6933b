package com.zalvafen.tyikan.beans;

/**
 * 一条评论（列表的元素类型）
 */
public class Comment {
}
