// Bridge to the app: every command is a navigation to client.html?action=..., with the arguments
// separated by '^' (LoginWebViewClient reads them). The app answers through receive(text),
// clearpass() and setClientUserInfoData(deviceId, userName).
function sendAction(action) {
    window.location.href = "client.html?action=" + action;
}

// action=request: the buffer is sent to the server as frame/page; its answer comes to receive().
function sendRequest(frameId, pageId, buffer) {
    sendAction("request^frameid=" + frameId + "^pageid=" + pageId + "^buffer=" + encodeURIComponent(buffer));
}

// action=sms: opens the SMS composer with the body for the number.
function sendSms(receiver, content, type) {
    sendAction("sms^receiver=" + receiver + "^content=" + content + "^type=" + type);
}

function closeLogin() {
    sendAction("close");
}

function field(id) {
    return document.getElementById(id);
}

function isEmail(text) {
    return /^[\w.+-]+@[\w-]+(\.[\w-]+)+$/.test(text);
}

// The answer arrives URL-encoded (spaces as '+'); it is an XML text with <code> and <msg>.
function parseAnswer(text) {
    var xml = decodeURIComponent(String(text).replace(/\+/g, " "));
    var answer = { code: null, msg: "" };
    var doc = new DOMParser().parseFromString(xml, "text/xml");
    var code = doc.getElementsByTagName("code");
    var msg = doc.getElementsByTagName("msg");
    if (code.length > 0) answer.code = code[0].textContent;
    if (msg.length > 0) answer.msg = msg[0].textContent;
    return answer;
}

function setClientUserInfoData(deviceId, userName) {
}

function clearpass() {
}

function receive(text) {
}

function goback() {
    history.back();
}
