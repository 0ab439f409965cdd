package app.beauty.model;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler the beauty panels load and save their settings on. */
public class AppSchedulers {
    /**
     * This returns RxJava's shared io pool. Changing it here moves every panel load and save
     * together.
     */
    public static Scheduler io() {
        return Schedulers.io();
    }
}
