package unnamed;

public class AppComponentHolder
{

	/**
	 * Single shared holder, created lazily by getInstance and discarded by reset.
	 */
	private static unnamed.AppComponentHolder instance;
	private NodeHandlerFactory sessionHolder;
	private BaseModule appFrameHolder;

	private AppComponentHolder()
	{
	}

	/**
	 * Builds the holder on the first call and returns that same object afterwards, until reset()
	 * drops it.
	 */
	public static unnamed.AppComponentHolder getInstance()
	{
		if (instance == null)
		{
			instance = new unnamed.AppComponentHolder();
		}
		return instance;
	}

	private void clearHolders()
	{
		sessionHolder = null;
		appFrameHolder = null;
	}

	/**
	 * Clears both cached components before dropping the holder, so the next getSession or
	 * getAppFrame call builds new ones.
	 */
	public static void reset()
	{
		if (instance != null)
		{
			instance.clearHolders();
		}
		instance = null;
	}

	public static NodeHandlerFactory getSession()
	{
		unnamed.AppComponentHolder holder = getInstance();
		if (holder.sessionHolder == null)
		{
			holder.sessionHolder = new NodeHandlerFactory();
		}
		return holder.sessionHolder;
	}

	/**
	 * Creates an AppFrame on first request and hands back that same frame on every later call.
	 */
	public static BaseModule getAppFrame()
	{
		unnamed.AppComponentHolder holder = getInstance();
		if (holder.appFrameHolder == null)
		{
			holder.appFrameHolder = new AppFrame();
		}
		return holder.appFrameHolder;
	}
}
