package app.jalrodex;

import com.prilaren.jalrodex.JalroDexActivity;

public final class DismissTask implements Runnable
{
	public final int taskType;
	public final JalroDexActivity.OnSubmitListener listener;

	@Override
	public final void run()
	{
		// Both types report onSubmitResult(false); listener must be a SubmitHandler or the cast
		// throws ClassCastException.
		switch (taskType)
		{
			case 0:
			default:
				((JalroDexActivity.SubmitHandler) listener).onSubmitResult(false);
				break;
			case 1:
				((JalroDexActivity.SubmitHandler) listener).onSubmitResult(false);
		}
	}

	public DismissTask(JalroDexActivity.OnSubmitListener listener, int taskType)
	{
		this.taskType = taskType;
		this.listener = listener;
	}
}
