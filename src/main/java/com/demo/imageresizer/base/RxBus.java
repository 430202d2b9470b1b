/*
 * Process-wide event bus: post pushes any object into one serialized PublishProcessor, and
 * toFlowable gives a subscriber only events of the requested type.
 */
package com.demo.imageresizer.base;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class RxBus {

    public static class InnerRxBus {
        public final static RxBus rxBus = new RxBus();
    }

    public static RxBus getInstance() {
        return InnerRxBus.rxBus;
    }

    public FlowableProcessor<Object> flowableProcessor;

    public RxBus() {
        // toSerialized lets post be called from several threads; subscribers only see events
        // posted after they subscribe.
        flowableProcessor = PublishProcessor.create().toSerialized();
    }

    /**
     * 发送事件
     */
    public void post(Object object) {
        flowableProcessor.onNext(object);
    }

    /**
     * 接收事件
     */
    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return flowableProcessor.ofType(eventType);
    }
}
