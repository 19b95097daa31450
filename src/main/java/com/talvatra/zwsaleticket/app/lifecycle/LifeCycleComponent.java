package com.talvatra.zwsaleticket.app.lifecycle;

/**
 * <pre>
 * 管理组件生命周期的接口
 * 允许容器在activity中告知插入的具体组件当前Activity的状态
 * </pre>
 */
public interface LifeCycleComponent {
    /**
     * 容器包括的组件变成可见时调用
     */
    public void onBecomesVisible();

    /**
     * activity调用了onStart时候调用 对应Activity.OnStart 这时容器包括的组件从完全不可见变成可见
     */
    public void onBecomesVisibleFromTotallyInvisible();

    /**
     * activity调用了 onPause的时候调用 对应于Activity.OnPause 这时容器包括的组件不可以和用户交互了 e.g. 例如这个时候禁止用户的点击事件
     */
    public void onBecomesPartiallyInvisible();

    /**
     * activity调用了onStop时候调用 对应Activity.OnStop 这时容器包括的组件变成不可见了 e.g. 这个时候销毁画面
     */
    public void onBecomesTotallyInvisible();

    /**
     * 当对象要销毁时候调用
     */
    public void onDestroy();
}
