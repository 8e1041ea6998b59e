/*
 * Builds the notice from a fixed lead-in, the page's email, a newline and a fixed closing line,
 * then sets it on the page's notice view.
 */
package unnamed;

import com.evtanix.android.component.RegisterMailFinish;

public class RegisterMailFinishRunnable implements Runnable {

	final RegisterMailFinish finishPage;
	
	public void run(){
		RegisterMailFinish.getNotice(finishPage).setText((new StringBuilder())
				.append("\u90AE\u4EF6\u5DF2\u7ECF\u53D1\u9001\u5230:")
				.append(RegisterMailFinish.getEmail(finishPage))
				.append("\n\u8BF7\u767B\u5F55\u90AE\u7BB1\u70B9\u51FB\u90AE\u4EF6\u91CC\u7684\u94FE\u63A5\uFF0C\u5B8C\u6210\u6CE8\u518C\uFF01").toString());
	}
	
	public RegisterMailFinishRunnable(RegisterMailFinish registermailfinish)
	{
		finishPage = registermailfinish;
	}
}
