package com.yahoo.mobile.client.android.ecauction.tasks

/**
 * By default a task has no follow-up tasks, does not page, and always executes.
 */
interface Task<T> {

    /**
     * Launch a task and return a list of UIModules
     */
    suspend fun execute(): T

    /**
     * Provide extra tasks
     */
    fun nextTasks(): List<Task<T>> {
        return emptyList()
    }

    /**
     * Check if the task has data intending to support page load
     */
    fun hasNext(): Boolean {
        return false
    }

    fun shouldExecute(): Boolean {
        return true
    }
}
