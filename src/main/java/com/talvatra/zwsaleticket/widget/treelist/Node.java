/*
 * Holds one row of the tree: the name it shows and any data object it carries, both set once by
 * the constructor.
 */
package com.talvatra.zwsaleticket.widget.treelist;

/**
 * 树的一个节点：显示名与它所带的数据
 */
public class Node {
    private String name;
    private Object bean;

    public Node(String name, Object bean) {
        this.name = name;
        this.bean = bean;
    }

    public String getName() {
        return name;
    }

    public Object getBean() {
        return bean;
    }
}
