/*
 * Shows a list of inner letters fetched for the current user. After inflation, initViews wires up
 * the list, the two title buttons, a LetterHandler and an InformationManager listener, and it
 * loads the largest letter id last stored for this user. parseRuntimeParam builds and sends the
 * request when it gets payload type 34. Results come back through handleStruct, which posts a
 * HANDLER_UPDATE message to the handler so the handler thread can continue the work. parseLetters
 * turns a ListResult into LetterItem entries and saves the first row's id, which the next request
 * sends as its id parameter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.InfoStatusListener;
import unnamed.InformationManager;
import unnamed.JsonValue;
import unnamed.LetterHandler;
import unnamed.LetterItemClickListener;
import unnamed.LetterListAdapter;
import unnamed.ListResult;
import unnamed.NewsJsonParser;
import unnamed.PageComponent;
import unnamed.LetterItem;
import unnamed.SharedPrefsHelper;
import unnamed.TradeRequest;
import unnamed.TreeParser;
import unnamed.TypedPayload;
import unnamed.UserInfo;

public class InnerLetterListView extends RelativeLayout implements View.OnClickListener, PageComponent, InfoStatusListener
{
    /**
     * onForeground submits its TradeRequest only while this is false; helper classes change it
     * through setNeedsRefresh.
     */
    private boolean needsRefresh = true;// 缺省需要刷新

    protected TreeParser requestParams = new NewsJsonParser();

    /**
     * Holds the LetterItem entries appended by parseLetters; helper classes reach it through
     * getLetters.
     */
    private List letters = new ArrayList();

    private LetterHandler messageHandler;

    private Button closeButton;

    private Button messageCenterButton;

    private InformationManager letterRequest;

    /**
     * Used only as the lock object in newsStructChanged; its contents are never read.
     */
    public final byte[] updateKey = new byte[0];

    private LetterListAdapter letterAdapter = null;

    private UserInfo userInfo;

    private String requestUrl;

    private ListResult letterData;

    private ListView letterList;

    public static final int HANDLER_UPDATE = 1;

    private AdapterView.OnItemClickListener itemClickListener = new LetterItemClickListener(this);

    /**
     * Static, so every instance shares one value. initViews loads it per user name, parseLetters
     * replaces it, and parseRuntimeParam sends it as the id parameter.
     */
    private static int letterMaxId = 0;// 获取本地保存的最大ID

    // Accessors used by the helper classes of this view
    public static int setLetterMaxId(int letterMaxId)
    {
        // Returns the value it stores, so a caller can assign it and use it in the same
        // expression.
        InnerLetterListView.letterMaxId = letterMaxId;
        return letterMaxId;
    }

    public static LetterListAdapter getLetterAdapter(InnerLetterListView view)
    {
        return view.letterAdapter;
    }

    public static ListResult setLetterData(InnerLetterListView view, ListResult letterData)
    {
        view.letterData = letterData;
        return letterData;
    }

    /**
     * Static bridge that lets helper classes call the private parseLetters.
     */
    public static void parseLettersOf(InnerLetterListView view, JsonValue value)
    {
        view.parseLetters(value);
    }

    public static boolean setNeedsRefresh(InnerLetterListView view, boolean needsRefresh)
    {
        view.needsRefresh = needsRefresh;
        return needsRefresh;
    }

    public static List getLetters(InnerLetterListView view)
    {
        return view.letters;
    }

    public static ListResult getLetterData(InnerLetterListView view)
    {
        return view.letterData;
    }

    public static UserInfo getUserInfo(InnerLetterListView view)
    {
        return view.userInfo;
    }

    public InnerLetterListView(Context context)
    {
        super(context);
    }

    public InnerLetterListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InnerLetterListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Children can only be looked up once inflation has finished, so initViews runs after the
        // superclass call.
        initViews();
    }

    private void initViews()
    {
        letterList = (ListView) findViewById(R.id.letter_list);

        closeButton = (Button) findViewById(R.id.navi_title_close);
        messageCenterButton = (Button) findViewById(R.id.navi_title_messagecenter);

        closeButton.setOnClickListener(this);
        messageCenterButton.setOnClickListener(this);

        messageHandler = new LetterHandler(this);

        // The request base URL comes from a string resource; parseRuntimeParam appends the query
        // parameters to it.
        requestUrl = getResources().getString(R.string.inner_letter_request_url);
        letterRequest = new InformationManager(getContext(), "InnerLetterList");
        letterRequest.addListener(this);
        userInfo = AppFacade.getUserInfo();

        // Reads the stored maximum id keyed by the user name, with 0 when nothing has been saved
        // yet.
        letterMaxId = SharedPrefsHelper.getInt(getContext(), userInfo.getUserName(), "letter_maxid", 0);
        letterAdapter = new LetterListAdapter(this);

        // The list may be missing from the layout; the adapter is created either way, but it is
        // attached only when the list exists.
        if (letterList != null)
        {
            letterList.setAdapter(letterAdapter);
            letterList.setOnItemClickListener(itemClickListener);
        }
    }

    public void onClick(View v)
    {
        // Buttons are matched by identity, so clicks from any other view do nothing.
        if (v == closeButton)
            AppFacade.submitTask(new TradeRequest(1, 2790));
        else if (v == messageCenterButton) {
            AppFacade.submitTask(new TradeRequest(1, 2822));
        }
    }

    private void parseLetters(JsonValue value)
    {
        // value must be a ListResult or the cast throws. letterData is replaced before the empty
        // check, so an empty result still becomes the current data.
        letterData = (ListResult) value;
        int count = letterData.getRowCount();

        int colCount = letterData.getColumnCount();
        if ((count <= 0) || (colCount <= 0))
            return;

        // Columns are looked up by name, and each one is indexed up to count - 1.
        String[] Id = letterData.getColumn("id");
        String[] Title = letterData.getColumn("title");
        String[] Stime = letterData.getColumn("stime");
        String[] Url = letterData.getColumn("url");

        for (int i = 0; i < count; i++)
        {
            LetterItem item = new LetterItem();

            // The id in row 0 becomes the new maximum and is saved both to preferences and to the
            // static field. For example, a first id of "57" makes the next request send id=57. A
            // non-numeric id makes parseInt throw.
            if (i == 0)
            {
                SharedPrefsHelper.putInt(getContext(), userInfo.getUserName(), "letter_maxid", Integer.parseInt(Id[i]));
                letterMaxId = Integer.parseInt(Id[i]);
            }

            // The id is stored as the title, the title as the subtitle, stime as the summary and
            // url as the hint.
            item.setTitle(Id[i]);
            item.setSubtitle(Title[i]);
            item.setSummary(Stime[i]);
            item.setHint(Url[i]);

            letters.add(item);
        }
    }

    public void onPageFinishInflate()
    {

    }

    public int OnNotifyProcess(String message)
    {
        return 0;
    }

    public void onBackground()
    {
    }

    public void onForeground()
    {
        if (needsRefresh == false)
        {
            AppFacade.submitTask(new TradeRequest(1, 2790));
        }

    }

    public void onRemove()
    {

    }

    public void onActivity()
    {

    }

    public void lock()
    {

    }

    public void unlock()
    {

    }

    public void parseRuntimeParam(TypedPayload data)
    {
        int type = data.getType();

        try
        {
            // Only payload type 34 with a known user name starts a request; every other type is
            // ignored.
            if (type == 34 && userInfo != null && userInfo.getUserName() != null)
            {
                // Example: base "R", user " ann ", device "d1", max id 57 gives
                // "R&username=ann&userid=d1&platform=gphone&id=57". A null device id gives
                // "&userid=&platform=...". Only the user name is URL-encoded.
                String url = requestUrl + "&username=" + URLEncoder.encode(userInfo.getUserName().trim(), "UTF-8");
                String s = "";
                if (userInfo.getDeviceId() == null)
                {
                    s = "";
                }
                else
                {
                    s = userInfo.getDeviceId().trim();
                }

                s += "&platform=gphone&id=" + letterMaxId;
                url = (url + "&userid=" + s);
                AppLog.logInfo("INNERLETTERLISTVIEW", url);
                requestLetters(url);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch only logs the trace.
            e.printStackTrace();
        }
    }

    private void requestLetters(String url)
    {
        letterRequest.requestByPolicy(url, requestParams);
    }

    public void newsStructChanged(JsonValue obj)
    {
        synchronized (updateKey)
        {
            // The message carries the JSON value to the handler, which processes it on its own
            // looper thread instead of the caller's thread.
            Message m = new Message();
            m.what = HANDLER_UPDATE;
            m.obj = obj;
            messageHandler.sendMessage(m);
        }
    }

    public void handleStruct(JsonValue value)
    {
        // Entry point called by the InformationManager listener; it simply forwards the value to
        // newsStructChanged.
        newsStructChanged(value);
    }

    public void changeInfoStatus(int status)
    {
    }
}
