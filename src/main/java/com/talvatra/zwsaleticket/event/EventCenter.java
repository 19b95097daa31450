/*
 * Routes all app events through the process-wide default EventBus and ties each handler's
 * subscription to a lifecycle container. bindContainerAndHandler registers the handler at once and
 * adds a component that ignores visibility changes, so the handler keeps receiving events while
 * the container is hidden and stops only when the container is destroyed.
 */
package com.talvatra.zwsaleticket.event;

import com.talvatra.zwsaleticket.app.lifecycle.IComponentContainer;
import com.talvatra.zwsaleticket.app.lifecycle.LifeCycleComponent;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件中心：应用内唯一的 EventBus
 */
public class EventCenter {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    /**
     * 注册 handler，并在容器销毁时注销
     */
    public static void bindContainerAndHandler(IComponentContainer container, final SimpleEventHandler handler) {
        // EventBus refuses to register the same handler object twice, so each handler should be
        // bound only once.
        getInstance().register(handler);
        container.addComponent(new LifeCycleComponent() {
            @Override
            public void onBecomesVisible() {
            }

            @Override
            public void onBecomesVisibleFromTotallyInvisible() {
            }

            @Override
            public void onBecomesPartiallyInvisible() {
            }

            @Override
            public void onBecomesTotallyInvisible() {
            }

            @Override
            public void onDestroy() {
                getInstance().unregister(handler);
            }
        });
    }
}
