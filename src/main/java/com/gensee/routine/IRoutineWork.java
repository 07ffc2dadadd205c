package com.gensee.routine;

public interface IRoutineWork {
	/**
	 * 添加任务
	 * 
	 * @param task
	 */
	boolean addTask(IGSTask task);

	/**
	 * 任务回执
	 * 
	 */
	interface OnTaskRet {
		/**
		 * 
		 * @param isOk
		 *            true ok
		 * @param serial
		 *            任务序号
		 * @param result
		 *            返回消息,可做显示用
		 */
		public void onTask(final boolean isOk, final int serial, String result);
	}

	/**
	 * 任务回执拓展，方便非boolean型处理
	 */
	public static abstract class AbsOnTaskRet implements OnTaskRet {
		/**
		 * The boolean callback is left empty so subclasses only implement the Object overload; a
		 * caller invoking this variant gets no effect unless it is overridden.
		 */
		@Override
		public void onTask(final boolean isOk, final int serial, String result) {
		}

		/**
		 * 
		 * @param object
		 *            返回的object对象，可强转成不同的类型
		 * @param serial
		 *            任务序号
		 * @param result
		 *            返回消息,可做显示用
		 */
		public abstract void onTask(final Object object, final int serial,
				String result);
	}

	/**
	 * 任务类
	 * 
	 */
	interface IGSTask {
		/**
		 * Runs the task's work; how and on which thread it is invoked is left to the IRoutineWork
		 * implementation that accepted it.
		 */
		void doTask();
	}
}
