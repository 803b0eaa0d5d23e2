/*
 * Lets a request be enqueued without acting on its result: both a failure and a response are
 * dropped without being read.
 */
package app.jalrodex;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

/**
 * A callback with no op
 */
public final class EmptyCallback implements Callback
{
	@Override
	public final void onFailure(Call call, IOException e)
	{
	}

	@Override
	public final void onResponse(Call call, Response response) throws IOException
	{
	}
}
