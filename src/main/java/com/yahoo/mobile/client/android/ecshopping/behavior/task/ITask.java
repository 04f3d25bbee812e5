/*
 * Declares one operation that runs a unit of work against a supplied BehaviorContract.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task;

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract;

import org.jetbrains.annotations.NotNull;

public interface ITask {
    void execute(@NotNull BehaviorContract contract);
}
