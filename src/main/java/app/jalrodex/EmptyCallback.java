package app.jalrodex;

import java.io.IOException;

import mj.b0_2;
import mj.d_2;
import mj.e_2;

/**
 * A callback with no op
 */
public final class EmptyCallback implements e_2
{
	/**
	 * Failures are dropped; nothing is retried or reported.
	 */
	@Override
	public final void onFailure(d_2 call, IOException e)
	{
	}

	@Override
	public final void onResponse(d_2 call, b0_2 response) throws IOException
	{
	}
}
