/*
 * Declares one unit of work that yields a typed result or throws.
 */
package com.alibaba.cchannel.core.task;

public interface RunnableTask<T> {

	public T execute() throws Exception;

}
