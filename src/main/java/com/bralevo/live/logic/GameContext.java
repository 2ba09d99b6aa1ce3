/*
 * Holds session state for the running game in a lazily created singleton: currency code and sign,
 * game code, server time, login and player info, and nickname-selection state. Setters for the
 * game code and server time also broadcast the change through data binding or the shared event
 * queue. reset resets LobbyContext and replaces the singleton, so code that kept the old instance
 * keeps reading its old fields and should call getInstance again.
 */
package com.bralevo.live.logic;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.enums.WalletConfiguration;
import com.bralevo.live.core.api.ItalianTableInfo;
import com.bralevo.live.core.api.UMSLoginResponseInfo;
import com.bralevo.live.core.api.UMSPlayerInfo;
import com.bralevo.live.ezpush.EzPushApi;
import com.bralevo.live.lobby.LobbyContext;
import com.bralevo.live.utils.IUpdatable;
import com.bralevo.live.utils.U;
import com.bralevo.live.webgame.CategoryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public final class GameContext extends BaseObservable {
    private static GameContext instance;

    private BalanceManager balanceManager = new BalanceManager(this);

    private String currencySign = "";

    /**
     * Volatile, like serverTime and hashedPassword, so a write on one thread is seen by reads on
     * others.
     */
    @Bindable
    private volatile String gameCode = "";

    private volatile String serverTime = "";

    private volatile String hashedPassword = "";

    final EventQueue eventQueue = U.eventQueue();

    private String nickname;

    private boolean chooseNickName;

    boolean inGame = false;
    boolean inFloatingLobby = false;
    ItalianTableInfo tableInfo = new ItalianTableInfo();

    private long ligsPing = 0;

    private int tooltipText;

    private UMSLoginResponseInfo umsLoginResponseInfo;
    private UMSPlayerInfo umsPlayerInfo;

    private long lastJoinTableTime;

    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String currencyCode;

    private HashMap<String, String> currencySigns;
    /**
     * Returns an empty string when there is no login info. It returns the stored text unchanged
     * when custom formatting is off or parsing fails, and otherwise the time reformatted into the
     * configured zone.
     */
    @NotNull public String getPreviousLoginTime() {
        String result = "";
        if(umsLoginResponseInfo != null){
            String baseFormat = umsLoginResponseInfo.previousLoginTime;
            if(U.config().features.customTimeFormatEnabled){
                // '0' is not a pattern letter, so the text must end in a literal .000; any other
                // fraction fails parsing and the raw string is returned.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));

                Date date;
                try {
                    date = df.parse(umsLoginResponseInfo.previousLoginTime);
                } catch (ParseException e) {
                    return baseFormat;
                }
                // Raw offset in whole hours, truncated by integer division and ignoring daylight
                // saving: 3,600,000 ms gives 1, and 19,800,000 ms gives 5.
                int offsetHrs = TimeZone.getTimeZone(U.config().features.customTimeFormat).getRawOffset() / 3600000;

                // %2d pads the number to two characters inside the quoted literal, so an offset of
                // 1 prints as (GMT  1) after the date and time in dd/MM/yyyy HH:mm:ss order.
                SimpleDateFormat df2 = new SimpleDateFormat(String.format("dd/MM/yyyy HH:mm:ss ('GMT +%2d')",offsetHrs));
                df2.setTimeZone(TimeZone.getTimeZone(U.config().features.customTimeFormat));
                result =  df2.format(date);
            } else {
                return baseFormat;
            }
        }
        return result;
    }

    public void pushNickname() {
        // Posts only while the choose flag is set; UserData.setNickname clears it, so once a
        // nickname is chosen there, no further posts happen.
        if(chooseNickName) {
            eventQueue.postEvent(Event.EVENT_CHOOSE_NICKNAME, nickname);
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setChooseNickName(boolean chooseNickName) {
        this.chooseNickName = chooseNickName;
    }

    private GameContext() {
        String[] codes = U.context().getResources().getStringArray(R.array.currency_codes);
        String[] signs = U.context().getResources().getStringArray(R.array.currency_signs);
        currencySigns = new HashMap<>();
        // Codes and signs pair by index up to the shorter array, so extra entries in either array
        // are dropped.
        for (int i = 0; i < codes.length && i < signs.length; ++i) {
            currencySigns.put(codes[i], signs[i]);
        }
    }

    public static GameContext getInstance() {
        if (instance == null) { instance = new GameContext();}
        return instance;
    }

    public void setCurrencySign(String sign) {
        currencySign = sign;
    }

    public void setCurrency(String currencyCode) {
        setCurrencyCode(currencyCode);
        setCurrencySign(getCurrencySign(currencyCode));
    }

    public String getCurrencySign(String currencyCode) {
        if (currencyCode != null) {
            // Lookup uses the lower-cased code, so only lower-case resource codes can match. An
            // unknown code such as XYZ is returned as given, keeping its case, and acts as its own
            // sign.
            String sign = currencySigns.get(currencyCode.toLowerCase());
            if (sign != null) {
                return sign;
            }
        }
        return currencyCode;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencyCode(String currencyCode) {
        // Stored lower-cased, so getCurrencyCode returns eur after setCurrency("EUR").
        this.currencyCode = currencyCode != null ? currencyCode.toLowerCase() : null;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        // Notifies data-binding observers and also posts a GAME_CODE_UPDATED UI update carrying
        // the new code through the event queue.
        this.gameCode = gameCode;
        notifyPropertyChanged(BR.gameCode);
        eventQueue.postUiUpdate(IUpdatable.State.GAME_CODE_UPDATED, gameCode);
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String time) {
        this.serverTime = time;
        eventQueue.postEvent(Event.EVENT_SERVER_TIME_UPDATED, time);
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public WalletConfiguration getWalletConfig() {
        return U.app().getConfig().internal.walletConfiguration;
    }

    private void internalDestroy() {
        LobbyContext.getInstance().reset();
    }

    public static void reset(){
        if(instance != null){
            instance.internalDestroy();
        }
        instance = new GameContext();
    }

    public void setRoundId(long roundId) {
    }

    public void goToLobby(String gameCode) {
        // The category branch ignores gameCode and only starts the activity through a post to
        // U.handler(). The other branch navigates, posts EVENT_OPEN_GAME_LOBBY and, when enabled,
        // updates the push user id with the username.
        if(U.config().internal.categoryPageEnabled) {
            final Intent intent = new Intent(U.context(), CategoryActivity.class);
            // U.context() is the application context, so the start needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            U.handler().post(() -> {
                U.context().startActivity(intent);
            });
        } else {
            U.app().getNavigationManager().goToLobby(gameCode);
            eventQueue.postEvent(Event.EVENT_OPEN_GAME_LOBBY);
            if (U.config().integration.ezPushEnabled) {
                EzPushApi.updateUserId(U.app().getUsername());
            }
        }
    }

    public void setUmsLoginResponseInfo(UMSLoginResponseInfo umsLoginResponseInfo) {
        this.umsLoginResponseInfo = umsLoginResponseInfo;
    }

    public UMSLoginResponseInfo getUmsLoginResponseInfo() {
        return umsLoginResponseInfo;
    }

    public void setUmsPlayerInfo(UMSPlayerInfo umsPlayerInfo) {
        this.umsPlayerInfo = umsPlayerInfo;
    }

    public UMSPlayerInfo getUmsPlayerInfo() {
        return umsPlayerInfo;
    }

    public long getLastJoinTableTime() {
        return lastJoinTableTime;
    }

    public String getNickname() {
        // Reads from U.app(), not from the field that setNickname writes and pushNickname sends.
        return U.app().getNickname();
    }

    @Bindable
    public int getTooltipText() {
        return tooltipText;
    }

    public BalanceManager getBalanceManager() {
        return balanceManager;
    }

    public Handler getHandler() {
        return handler;
    }
}
