package com.talvatra.zwsaleticket.app.lifecycle;

/**
 * <pre>
 * 对生命周期组件的容器
 * </pre>
 */
public interface IComponentContainer {

    /**
     * 增加一个组件
     *
     * @param component
     */
    public void addComponent(LifeCycleComponent component);
}
