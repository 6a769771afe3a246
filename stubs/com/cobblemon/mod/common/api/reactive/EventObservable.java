// Stand-in for Cobblemon's event observables: subscribers called with each posted event.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> subscribers = new ArrayList<>();

    public void subscribe(Consumer<T> subscriber) {
        subscribers.add(subscriber);
    }

    public void post(T event) {
        subscribers.forEach(subscriber -> subscriber.accept(event));
    }
}
