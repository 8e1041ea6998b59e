/*
 * Sends a request under an id taken from ClientIdRegistry at construction and, when the reply
 * arrives as CodedBytes, parses it as XML and passes title, message and code to the
 * UserInfoComplete's bind listener as message 0. sendRequest and receive share requestId, which
 * stays -1 if registration throws.
 */
package unnamed;

import android.os.Message;

import com.evtanix.android.component.UserInfoComplete;

import java.io.ByteArrayInputStream;

public class CompleteResponseReceiver implements PageDataReceiver
{
    final UserInfoComplete complete;
    private int requestId = -1;

    public CompleteResponseReceiver(UserInfoComplete controller)
    {
        this.complete = controller;

        try
        {
            // If allocation throws, the exception is printed and requests go out under id -1.
            requestId = ClientIdRegistry.allocateId(this);
        }
        catch (RegisterException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void receive(CachedResult result)
    {
        if (result instanceof CodedBytes)
        {
            CodedBytes raw = (CodedBytes)result;
            ListResult map = (ListResult)XmlMapper.parseXml(null, new ByteArrayInputStream(raw.getData()));
            // Only the first entry of the code and msg columns is read.
            String parsed = map.getColumn("code")[0];
            String message = map.getColumn("msg")[0];

            Message handlerMessage = new Message();
            CompleteResultData data = new CompleteResultData(this.complete);
            data.title = UserInfoComplete.getBindTitle(this.complete);
            // For code "0" the dialog text is the component's bind content; any other code, such
            // as "3", keeps the server's msg.
            data.message = parsed.equals("0") ? UserInfoComplete.getBindContent(this.complete) : message;
            data.code = parsed;
            data.ready = true;
            handlerMessage.what = 0;
            handlerMessage.obj = data;
            UserInfoComplete.getBindListener(this.complete).sendMessage(handlerMessage);

            AppLog.logSpeed(2016, 1002, result.getSize(), 10, "COMPONENT_SHOW_ENTILY");
        }

        // Runs for every result, whether or not it was CodedBytes.
        ClientIdRegistry.findClient(requestId);
    }

    @Override
    public void request()
    {
    }

    public void sendRequest(String request) {

        AppFacade.sendAsyncRequest(2016, 1002, requestId, request);
    }
}
