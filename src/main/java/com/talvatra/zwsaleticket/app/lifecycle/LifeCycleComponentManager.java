/*
 * Holds lifecycle components and passes each container lifecycle call to all of them in the order
 * they were added. onDestroy notifies every component and then empties the list, so components
 * must be added again for a new lifecycle.
 */
package com.talvatra.zwsaleticket.app.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 把容器（Activity）的生命周期转发给加入的组件
 */
public class LifeCycleComponentManager implements IComponentContainer {
    private final List<LifeCycleComponent> mComponentList = new ArrayList<>();

    @Override
    public void addComponent(LifeCycleComponent component) {
        // Null and already added components are ignored, so each component receives each callback
        // once.
        if (component != null && !mComponentList.contains(component)) {
            mComponentList.add(component);
        }
    }

    public void onBecomesVisibleFromTotallyInvisible() {
        // The loop walks a copy, so a component can call addComponent inside its callback without
        // a ConcurrentModificationException; a component added that way is first called on the
        // next event.
        for (LifeCycleComponent component : new ArrayList<>(mComponentList)) {
            component.onBecomesVisibleFromTotallyInvisible();
        }
    }

    public void onBecomesVisibleFromPartiallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<>(mComponentList)) {
            // Returning from partial invisibility maps to the component's onBecomesVisible.
            component.onBecomesVisible();
        }
    }

    public void onBecomesPartiallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<>(mComponentList)) {
            component.onBecomesPartiallyInvisible();
        }
    }

    public void onBecomesTotallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<>(mComponentList)) {
            component.onBecomesTotallyInvisible();
        }
    }

    public void onDestroy() {
        for (LifeCycleComponent component : new ArrayList<>(mComponentList)) {
            component.onDestroy();
        }
        // The list is cleared only after every component has received onDestroy.
        mComponentList.clear();
    }
}
