package com.talvatra.zwsaleticket.event;

/**
 * 事件订阅者的基类：子类用 @Subscribe 声明 onEvent 方法，由 EventCenter 注册
 */
public class SimpleEventHandler {
}
