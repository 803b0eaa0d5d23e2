/*
 * Runnable that SurveyAnswerCallback posts to the main thread to tell an OnSubmitListener that a
 * submission did not succeed; taskType only records why.
 */
package app.jalrodex;

import com.prilaren.jalrodex.JalroDexActivity;

public final class DismissTask implements Runnable
{
	public final int taskType;
	public final JalroDexActivity.OnSubmitListener listener;

	@Override
	public final void run()
	{
		// Both types report onSubmitted(false).
		switch (taskType)
		{
			case 0:
			default:
				listener.onSubmitted(false);
				break;
			case 1:
				listener.onSubmitted(false);
		}
	}

	public DismissTask(JalroDexActivity.OnSubmitListener listener, int taskType)
	{
		this.taskType = taskType;
		this.listener = listener;
	}
}
