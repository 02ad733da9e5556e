/*
 * An Observable subclass that carries one shared change-event constant, the Integer 1.
 */
package com.zalsaza.vod.task;

import java.util.Observable;

public final class TaskNotifier extends Observable {
    public final static Integer CHANGE_EVENT = Integer.valueOf(1);
}
