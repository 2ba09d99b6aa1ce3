/*
 * Requests the list of superdomains from a frontend server over a socket and reports the result to
 * a MultiDomainRequestCallback. requestRootDomains builds one SocketCallbacks listener, arms a
 * shutdown timeout and starts a FrontendConnection. goToNextDomain later replaces that connection
 * with a new one that reuses the same listener. On connect the listener sends a bootstrap request
 * that wraps a client-domain-names request. Each reply is parsed and dispatched by its qualifier:
 * a context reply stores the context id in the shared serializer, a multidomain reply delivers the
 * superdomains, and a system error or a missing qualifier reports failure. The connection,
 * serializer and timeout runnable are fields shared by the listener, the timeout and both public
 * methods.
 */
package com.bralevo.live.multidomain;

import com.bralevo.live.multidomain.protocol.BootstrapRequest;
import com.bralevo.live.multidomain.protocol.CreateContextResponse;
import com.bralevo.live.multidomain.protocol.FrontendMessageParser;
import com.bralevo.live.multidomain.protocol.FrontendMessageWrapper;
import com.bralevo.live.multidomain.protocol.KeyValue;
import com.bralevo.live.multidomain.protocol.Message;
import com.bralevo.live.multidomain.protocol.MultidomainMessage;
import com.bralevo.live.multidomain.protocol.Serializer;
import com.bralevo.live.network.SocketFactory;
import com.bralevo.live.network.callbacks.SocketCallbacks;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class MultidomainDispatcher {

    /**
     * Failure kinds passed to onFailure, each carrying a fixed human-readable message.
     */
    public static enum MultidomainError{
        CONNECTION_FAILURE("Failed to establish connection with frontend server"),
        SERVER_ERROR("Frontend communication error"),
        SERVER_BLOCKED("Failed to establish connection with frontend servers");

        public String message;

        MultidomainError(String message){
            this.message = message;
        }
    }

    public interface MultiDomainRequestCallback{

        void onSuccess(List<String> superdomains);

        void onFailure(MultidomainError error);
    }

    /**
     * Shared by every connection that requestRootDomains and goToNextDomain create, so
     * requestRootDomains must run before goToNextDomain.
     */
    private SocketCallbacks listener;
    /**
     * Replaced by goToNextDomain; the listener and the timeout lambda read this field when they
     * run, so they act on whichever connection is current at that moment.
     */
    private FrontendConnection connection;
    /**
     * A single instance wraps and length-prefixes every outgoing message, and it keeps the context
     * id taken from a CreateContextResponse.
     */
    private Serializer serializer = new Serializer();
    //shuts the connection down if no response arrives within the delay
    private Runnable waitForResponseRunnable;

    public void requestRootDomains(final MultiDomainRequestCallback callback){

        // Cached server entries are dropped before the first connection of this request is
        // started.
        SocketFactory.clearCachedServers();

        listener = new SocketCallbacks(){
            @Override
            public void onMessageReceived(String message){

                // Any incoming message counts as a response, so the pending timeout is cancelled
                // before the message is parsed.
                removeCallback();

                FrontendMessageParser parser = new FrontendMessageParser();
                FrontendMessageWrapper wrap = parser.parse(message);
                // A reply with no qualifier is treated as a blocked server: the connection is
                // cleared and SERVER_BLOCKED is reported.
                if(wrap.qualifier == null){
                    connection.clearAll();
                    callback.onFailure(MultidomainError.SERVER_BLOCKED);
                    return;
                }

                // A qualifier without data is ignored. The timeout was already cancelled above, so
                // nothing here ends the connection.
                if (wrap.data == null) {
                    return;
                }

                switch (wrap.qualifier){
                    case MultidomainMessage.QUALIFIER:{
                        MultidomainMessage multidomainMessage = (MultidomainMessage) wrap.data;
                        callback.onSuccess(multidomainMessage.superdomains);
                        disconnect();
                        break;
                    }
                    // This reply does not finish the request; it only records the context id, and
                    // the dispatcher keeps waiting for the next message.
                    case CreateContextResponse.QUALIFIER:{
                        CreateContextResponse createContextResponse = (CreateContextResponse) wrap.data;
                        serializer.setContext(createContextResponse.contextId);
                        break;
                    }
                    case "pt.openapi.core/systemError":{
                        callback.onFailure(MultidomainError.SERVER_ERROR);
                        disconnect();
                        break;
                    }
                    default:break;
                }
            }

            @Override
            public void onSocketDisconnected(){
                Utils.logD("FrontendProtocol", "Disconnected");
            }

            @Override
            public void onSocketConnected(String address){
                // The bootstrap is sent as soon as the socket connects; no other step triggers it.
                sendBootstrapRequest();
                Utils.logD("FrontendProtocol", "Connected");
            }

            @Override
            public void onConnectFailed(boolean isConnectException){
                Utils.logD("FrontendProtocol", "Failed to connect");

                // If isConnectException is true the error is CONNECTION_FAILURE; otherwise it is
                // SERVER_BLOCKED.
                MultidomainError errorMessage = isConnectException ? MultidomainError.CONNECTION_FAILURE : MultidomainError.SERVER_BLOCKED;
                removeCallback();
                connection.clearAll();
                callback.onFailure(errorMessage);
            }
        };

        // The timeout is armed before the connection exists. The lambda reads the connection field
        // only when it fires, so by then it finds the connection created below.
        delayConnectionClear();
        connection = new FrontendConnection(5000, listener);
        connection.start();
    }

    /**
     * Returns early when multidomain is disabled, which matches delayConnectionClear arming no
     * timeout in that case.
     */
    private void removeCallback(){
        if(!U.config().isMultiDomainEnabled()){
            return;
        }

        U.handler().removeCallbacks(waitForResponseRunnable);
        waitForResponseRunnable = null;
    }

    private void disconnect(){
        connection.shutdown(false);
    }

    private void sendBootstrapRequest(){
        FrontendMessageWrapper wrapper = serializer.wrap(new MultidomainMessage("com.pt.casino.multidomain.configuration.GetClientDomainNamesRequest"));
        // The bootstrap carries one key-value pair with the configured casinoName and one wrapped
        // message, the domain-names request.
        BootstrapRequest bootstrapRequest = new BootstrapRequest(Arrays.asList(new KeyValue("casinoName", U.app().getServerConfig().casinoName)), Arrays.<Message>asList(wrapper));
        send(serializer.wrap(bootstrapRequest));
    }

    /**
     * Wraps a leave-context request with no payload and sends it like any other message.
     */
    private void sendLeaveContextRequest(){
        FrontendMessageWrapper wrapper = serializer.wrap("pt.openapi.context/leaveContextRequest", null);
        send(wrapper);
    }

    /**
     * Serializes the wrapper and logs the text, then writes it with its length prepended by the
     * serializer.
     */
    private void send(FrontendMessageWrapper wrapper){
        String unprepared = wrapper.serialize();
        Utils.logD("FrontendProtocol", "Sending: " + unprepared);
        connection.write(serializer.prependMessageLength(unprepared));
    }

    /**
     * Requires the listener and connection set up by requestRootDomains. The old connection is
     * cleared unless it is already interrupted, a new one is started with the same listener, and
     * the timeout is armed again for it.
     */
    public void goToNextDomain(){
        if(!U.config().isMultiDomainEnabled()){
            return;
        }

        if(!connection.isInterrupted()) {
            connection.clearAll();
        }

        connection = new FrontendConnection(5000, listener);
        connection.start();

        delayConnectionClear();
    }

    /**
     * Schedules a shutdown of the current connection after 10000 on U.handler(); nothing is
     * scheduled when multidomain is disabled.
     */
    private void delayConnectionClear(){
        if(!U.config().isMultiDomainEnabled()){
            return;
        }

        // A timeout still pending for an earlier connection is dropped first. The lambda reads the
        // connection field when it fires, so it shuts down whichever connection is current then.
        removeCallback();
        waitForResponseRunnable = () -> connection.shutdown();

        U.handler().postDelayed(waitForResponseRunnable, 10000);
    }
}
