/*
 * Keeps the app's single in-memory copy of account, catalog and search data, and sends its server
 * calls through HttpHelper. Most requests build a URL from the static baseUrl and pass a JSON
 * "metadata" payload signed by buildSignedParams or buildEmailSign. Each reply goes to a handler
 * object built with this instance, and the package-visible parse methods and handleLoginResult are
 * there for such code to call. The parsed lists, userInfo and uid are fields read through getters,
 * and saveState and restoreState copy them to and from a Bundle. initialize must run before
 * getInstance returns an object, and the login methods share the callback field that
 * handleLoginResult and clearCallback use.
 */
package com.renvilin.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvilin.android.RenvilinApplication;
import com.renvilin.android.vo.AppBrief;
import com.renvilin.android.vo.AppDetail;
import com.renvilin.android.vo.Category;
import com.renvilin.android.vo.Keyword;
import com.renvilin.android.vo.RankItem;
import com.renvilin.android.vo.StartsItem;
import com.renvilin.android.vo.UserActivity;
import com.renvilin.android.vo.UserGame;
import com.renvilin.android.vo.UserInfo;
import com.renvilin.android.vo.UserWealth;
import com.renvilin.common.model.AppInfo;
import com.renvilin.common.tools.AppManager;
import com.renvilin.common.tools.BitmapUtil;
import com.renvilin.common.tools.HttpHelper;
import com.renvilin.common.tools.Logger;
import com.renvilin.common.tools.Md5Util;
import com.renvilin.common.utils.AesUtil;
import com.renvilin.common.utils.TimeUtil;
import com.renvilin.downloader.services.DownloadService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
    static final String logTag = DataManager.class.getName();
    /**
     * Static, so each constructor call replaces it for every caller. It prefixes every request
     * path except the fixed URL in loginWithAipaiAccount.
     */
    public static String baseUrl;
    private static DataManager instance = null;
    /**
     * Written through setTimeOutState; ensureLoggedIn sets it to 2 when there is no network. It
     * survives in saved state.
     */
    public int timeOutState = 0;
    /**
     * Only copied into and out of the saved Bundle here.
     */
    String domain = "";
    /**
     * Zero means no logged-in user: refreshUserInfo does nothing and logout sets it back to 0. It
     * is set from the login reply in handleLoginResult and is put into many URLs and into the
     * buildSignedParams sign.
     */
    int uid = 0;
    // user info
    UserInfo userInfo;
    /**
     * Null until parseUserInfo runs and again after logout; getGameLogs replaces null with an
     * empty list.
     */
    private ArrayList<AppBrief> gameLogs; // collected games
    private ArrayList<UserActivity> gameEvents;
    private UserWealth wealth;
    private ArrayList<UserGame> userGames = new ArrayList<>();
    private int loginCount = 0;

    // front page
    private ArrayList<StartsItem> frontClasses = new ArrayList<>();
    private ArrayList<StartsItem> frontNew = new ArrayList<>();
    /**
     * Keyed "hot", "score" and "downNums". parseRankings leaves a key out when the server sends
     * null for it.
     */
    private Map<String, ArrayList<RankItem>> rankings = new HashMap<>();
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Keyword> keywords = new ArrayList<>();

    // search state
    public int searchResultCount = 0;
    private ArrayList<StartsItem> searchResults = new ArrayList<StartsItem>();

    // current requesting game detail
    private int requestingGameId = 0;

    /**
     * Set to false when a password login starts and to true by cancelPendingLogin, so each new
     * attempt starts uncancelled.
     */
    boolean cancelLogin = false;
    /**
     * Listener of the pending login. handleLoginResult reports onSuccess(0) to it, clearCallback
     * reports onError(0), and cancelPendingLogin drops it without a call.
     */
    ResultListener callback;
    /**
     * Time in ms of the last refresh that refreshUserInfo let through. logout and
     * cancelPendingLogin reset it to 0 so the next refresh is not throttled.
     */
    Long lastRequestTime = (long) 0;

    public DataManager(String baseurl)
    {
        // The static field is set on every construction, but initialize builds only one instance.
        baseUrl = baseurl;

        // set timeout
        HttpHelper.setTimeout(5000);
    }

    // notify view ui layer to update state
    void setTimeOutState(int timeOutState)
    {
        this.timeOutState = timeOutState;
        // The value is stored before the application is notified, so a screen that reads
        // timeOutState during the notification sees the new value.
        RenvilinApplication.getInstance().notifyActivity(timeOutState);
    }

    /**
     * Returns the path unchanged. Every request helper routes through it, so path rewriting needs
     * changing in one place only.
     */
    private static String normalizePath(String path)
    {
        return path;
    }

    private static void getWithContext(Context context, String path, RequestParams params, AsyncHttpResponseHandler handler)
    {
        HttpHelper.getWithContext(context, normalizePath(path), params, handler);
    }

    private static void get(String path, RequestParams params, AsyncHttpResponseHandler handler)
    {
        // Same as getWithContext with no Context attached to the request.
        getWithContext(null, normalizePath(path), params, handler);
    }

    private static void postWithContext(Context context, String path, RequestParams params, AsyncHttpResponseHandler handler)
    {
        HttpHelper.postWithContext(context, normalizePath(path), params, handler);
    }

    private static void post(String path, RequestParams params, AsyncHttpResponseHandler handler)
    {
        // Unlike postWithContext, this goes to HttpHelper.post and attaches no Context.
        HttpHelper.post(normalizePath(path), params, handler);
    }

    /**
     * parse frontpage JSON results
     *
     * @param json
     */
    final void parseHomeData(String json) throws org.json.JSONException
    {
        // A missing "front", "rank", "category" or "search.labels" throws to the caller before
        // later sections are touched. Errors inside a section are swallowed by that section's
        // parser, which leaves its list partly filled: if "front" lacks "new", frontClasses is
        // filled and frontNew stays empty.
        JSONObject jsonObj = new JSONObject(json);
        parseFrontData(jsonObj.getJSONObject("front"));
        parseRankings(jsonObj.getJSONObject("rank"));
        parseCategories(jsonObj.getJSONArray("category"));
        parseKeywords(jsonObj.getJSONObject("search").getJSONArray("labels"));
    }

    private void parseFrontData(JSONObject frontObj)
    {
        try
        {
            // front
            frontClasses.clear();
            frontNew.clear();

            // The lists are cleared first so that a reply replaces the old entries instead of
            // adding to them.
            JSONArray arr = frontObj.getJSONArray("class");
            for (int i = 0; i < arr.length(); i++)
                frontClasses.add(new StartsItem(arr.getJSONObject(i)));
            arr = frontObj.getJSONArray("new");
            for (int i = 0; i < arr.length(); i++)
                frontNew.add(new StartsItem(arr.getJSONObject(i)));
        }
        catch (JSONException e)
        {
        }
    }

    private void parseRankings(JSONObject rankObj)
    {
        try
        {
            rankings.clear();
            ArrayList<RankItem> items;
            // getString turns a JSON null into the text "null". The empty branch then leaves "hot"
            // out of the map, and getRankList("hot") returns null.
            if (rankObj.getString("hot").equals("null"))
            {
            }
            else
            {
                JSONArray arr = rankObj.getJSONArray("hot");
                items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++)
                    items.add(new RankItem(arr.getJSONObject(i)));
                rankings.put("hot", items);
            }

            // Same null handling as "hot"; a reply with only "score" set yields a map with one
            // key.
            if (rankObj.getString("score").equals("null"))
            {
            }
            else
            {
                JSONArray arr = rankObj.getJSONArray("score");
                items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++)
                    items.add(new RankItem(arr.getJSONObject(i)));
                rankings.put("score", items);
            }

            // Same null handling for the download-count ranking.
            if (rankObj.getString("downNums").equals("null"))
            {
            }
            else
            {
                JSONArray arr = rankObj.getJSONArray("downNums");
                items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++)
                    items.add(new RankItem(arr.getJSONObject(i)));
                rankings.put("downNums", items);
            }
        }
        catch (JSONException e)
        {
        }
    }

    private void parseCategories(JSONArray catArray)
    {
        try
        {
            // Cleared first so a new reply replaces rather than extends; a bad entry stops the
            // loop and keeps the entries parsed before it.
            categories.clear();
            for (int i = 0; i < catArray.length(); i++)
                categories.add(new Category(catArray.getJSONObject(i)));
        }
        catch (JSONException e)
        {
        }
    }

    private void parseKeywords(JSONArray catArray)
    {
        try
        {
            keywords.clear();
            // Labels arrive as plain strings, and each one is wrapped in a Keyword.
            for (int i = 0; i < catArray.length(); i++)
                keywords.add(new Keyword(catArray.getString(i)));
        }
        catch (JSONException e)
        {
        }

    }

    private void requestDomain(ResultListener listener)
    {
        get(baseUrl + "domain", null, new DomainRequestHandler(this, listener));
    }

    /**
     * Does not touch callback or cancelLogin, so whichever listener an earlier login set stays in
     * place.
     */
    final void loginWithAipaiToken(String token)
    {
        String apiSecret = "YOUR_API_SECRET";
        String authURL = baseUrl + "user/aipaiAuth/app";

        RequestParams params = new RequestParams();
        params.put("access_token", token);
        // sign is the MD5 of the token joined to the API secret; the handler also receives the raw
        // token.
        params.put("sign", Md5Util.md5(token + apiSecret));
        post(authURL, params, new AipaiTokenHandler(this, token));
    }

    final void clearCallback()
    {
        // The listener is told onError(0) before being dropped, so a pending caller is never left
        // without an answer by this path.
        if (callback != null)
            callback.onError(0);
        callback = null;
    }

    void handleLoginResult(JSONObject loginResult) throws JSONException
    {
        // Each flag key must be present: a missing "reward", "getTen" or "get30" throws before the
        // callback is called and before the apps are checked.
        RenvilinApplication.getInstance().setHadLogin(true);
        uid = loginResult.getInt("uid");

        // Each flag that equals 1 shows its own popup (1, 10 or 30), so a reply with all three set
        // shows three popups.
        if (loginResult.getInt("reward") == 1)
            RenvilinApplication.getInstance().rewardPopup.showReward(RenvilinApplication.getInstance().getApplicationContext(), 1);

        if (loginResult.getInt("getTen") == 1)
            RenvilinApplication.getInstance().rewardPopup.showReward(RenvilinApplication.getInstance().getApplicationContext(), 10);

        if (loginResult.getInt("get30") == 1)
            RenvilinApplication.getInstance().rewardPopup.showReward(RenvilinApplication.getInstance().getApplicationContext(), 30);

        // The callback is called but not cleared here.
        if (callback != null)
            callback.onSuccess(0);

        // check app status
        checkUpdatedApps();
        // finished downloads whose report waited for a login (reportDownloadFinish skips without one)
        DownloadService.finishList(RenvilinApplication.getInstance().getApplicationContext());
    }

    /**
     * Used for email login, registration, the email check and QQ login, where the openid takes the
     * email's place.
     */
    private static String buildEmailSign(String email)
    {
        String sign = "YOUR_SIGN_SALT";
        // "11" is appended to the hex digest before the swaps, which makes index 30 and the later
        // positions reachable in the swaps below.
        String str = Md5Util.md5(email + sign) + "11";
        char[] strChar = str.toCharArray();
        char[] origChar = str.toCharArray();
        // $str[5]和$str[1]交换位置
        strChar[1] = origChar[5];
        strChar[5] = origChar[1];
        // $str[30]和$str[2]交换位置
        strChar[2] = origChar[30];
        strChar[30] = origChar[2];
        // $str[15]和$str[3]交换位置
        strChar[3] = origChar[15];
        strChar[15] = origChar[3];
        // The shuffled string is hashed again, so the sign is an MD5 of an MD5.
        return Md5Util.md5(new String(strChar));
    }

    static void saveGameLog(String gameLog)
    {
        SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
        SharedPreferences.Editor spfEditor = spf.edit();
        spfEditor.putString("user_game_log", gameLog);
        // commit writes synchronously, so getGameLog sees the new value as soon as this returns.
        spfEditor.commit();
    }

    // app is updated, notify the server about this status change
    private void checkUpdatedApps()
    {
        // The log holds entries "package:version:status;". For "a.b:5:1;c.d:7:3;" only c.d has
        // status "3" and is reported.
        String gameInfo = getGameLog();
        // Needed because split on "" yields a single empty entry with no third field.
        if (gameInfo.equals(""))
            return;
        String[] games, logs = gameInfo.split(";");
        for (int i = 0; i < logs.length; i++)
        {
            games = logs[i].split(":");
            if (games[2].equals("3"))
            {
                Logger.log(logTag, "updateUserGameRecord:found updated app:" + games[0] + ":" + games[1] + ":" + games[2] + ";");
                reportAppUpdate(games[0]);
            }
        }

    }

    // tell the server that an installed app was updated
    private void reportAppUpdate(String packageName)
    {
        JSONObject metaJson = new JSONObject();
        try
        {
            // The only payload field; buildSignedParams adds the login fields.
            metaJson.put("package", packageName);
        }
        catch (JSONException e)
        {
        }

        get(baseUrl + "app/" + uid + "/update", buildSignedParams(metaJson), new UpdateResultHandler(this, packageName));
    }


    /**
     * send login request to web server
     *
     * @param account    - user email
     * @param pwdHash    - user password hash
     * @param listener
     */
    public String login(String account, String pwdHash, ResultListener listener)
    {
        // A null listener marks a silent relogin from autoLogin, which keeps any callback already
        // set.
        if (listener != null) // a new normal login operation
            callback = listener;
        JSONObject metaJson = new JSONObject();
        try
        {
            metaJson.put("email", account);
            // With a listener the given password is MD5-hashed here. Without one (autoLogin), the
            // decrypted stored value is sent as it is.
            metaJson.put("password", listener == null ? pwdHash : Md5Util.md5(pwdHash));
            metaJson.put("sign", buildEmailSign(account));
            metaJson.put("type", 11);
            SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
            // The visit-reward history that autoLogin writes for guests goes to the server with
            // the login.
            String visit = spf.getString("user_visit_reward", "");
            metaJson.put("visit", visit);

        }
        catch (JSONException e)
        {
        }

        RequestParams params = new RequestParams("metadata", metaJson.toString());
        String apiUrl = baseUrl + "user/login";
        // Builds the same URL and query the GET below sends; it is only returned to the caller.
        String reqUrl = AsyncHttpClient.getUrlWithQueryString(apiUrl, params);

        // Cleared before the request so an earlier cancelPendingLogin does not affect this
        // attempt.
        cancelLogin = false;
        get(apiUrl, params, new RenvilinLoginHandler(this, account, listener, pwdHash));


        return reqUrl;
    }

    public void restoreState(Bundle savedInstanceState)
    {
        // The keys match those written by saveState.
        timeOutState = savedInstanceState.getInt("DataManager.timeOutStates");
        domain = savedInstanceState.getString("DataManager.Domain");
        // uid is restored before parseUserInfo, which copies it into userInfo.uid.
        uid = savedInstanceState.getInt("DataManager.Uid");
        userInfoJson = savedInstanceState.getString("DataManager.UserInfo");
        try
        {
            // Also rewrites the stored game log through saveGameLog. A parse error leaves userInfo
            // as it was.
            parseUserInfo(userInfoJson);
        }
        catch (JSONException e)
        {
        }
        searchResultCount = savedInstanceState.getInt("DataManager.SearchResultCount", 0);
        searchResults = savedInstanceState.getParcelableArrayList("DataManager.SearchResult");
        requestingGameId = savedInstanceState.getInt("DataManager.RequestingGameDetail", 0);
        cancelLogin = savedInstanceState.getBoolean("DataManager.IsCancelLogin");
        // front
        frontClasses = savedInstanceState.getParcelableArrayList("DataManager.FrontClass");
        frontNew = savedInstanceState.getParcelableArrayList("DataManager.FrontNew");
        // Always rebuilt with all three keys, even when a saved list was null.
        rankings = new HashMap<>();
        ArrayList<RankItem> items = savedInstanceState.getParcelableArrayList("DataManager.RANK_GAME_HOT");
        rankings.put("hot", items);
        items = savedInstanceState.getParcelableArrayList("DataManager.RANK_GAME_SCORE");
        rankings.put("score", items);
        items = savedInstanceState.getParcelableArrayList("DataManager.RANK_GAME_DOWN_NUM");
        rankings.put("downNums", items);
        categories = savedInstanceState.getParcelableArrayList("DataManager.Category");
        keywords = savedInstanceState.getParcelableArrayList("DataManager.Keywords");
    }


    public void saveState(Bundle outState)
    {
        // Each field restoreState reads is written here under the same key.
        outState.putInt("DataManager.timeOutStates", timeOutState);
        outState.putString("DataManager.Domain", domain);
        outState.putInt("DataManager.Uid", uid);
        outState.putString("DataManager.UserInfo", userInfoJson);
        outState.putInt("DataManager.SearchResultCount", searchResultCount);
        outState.putParcelableArrayList("DataManager.SearchResult", searchResults);
        outState.putInt("DataManager.RequestingGameDetail", requestingGameId);
        outState.putBoolean("DataManager.IsCancelLogin", cancelLogin);
        // front
        outState.putParcelableArrayList("DataManager.FrontClass", frontClasses);
        outState.putParcelableArrayList("DataManager.FrontNew", frontNew);
        // Writes whatever the map holds for each key, including null for a missing ranking.
        outState.putParcelableArrayList("DataManager.RANK_GAME_HOT", rankings.get("hot"));
        outState.putParcelableArrayList("DataManager.RANK_GAME_SCORE", rankings.get("score"));
        outState.putParcelableArrayList("DataManager.RANK_GAME_DOWN_NUM", rankings.get("downNums"));
        outState.putParcelableArrayList("DataManager.Category", categories);
        outState.putParcelableArrayList("DataManager.Keywords", keywords);
    }

    public void ensureLoggedIn(ResultListener listener)
    {
        // Login and the domain request are both started without waiting for each other; only the
        // domain handler gets the listener.
        if (RenvilinApplication.getInstance().getDeviceHelper().isNetworkAvailable())
        { //判断网络连接
            autoLogin();
            requestDomain(listener);
        } else
        {
            // With no network, 2 goes to the UI through setTimeOutState and the listener gets
            // onError(1).
            setTimeOutState(2);
            if (listener != null)
            {
                listener.onError(1);
            }
        }

    }

    /**
     * Chooses a login by "user_login_method": "aipai" uses the stored token, "qq" uses the QQ
     * fields, and anything else uses the stored username and password. With no credentials it
     * records a guest visit.
     */
    private void autoLogin()
    {
        // Returns at once when already logged in, so repeated ensureLoggedIn calls send no new
        // login.
        if (RenvilinApplication.getInstance().isHadLogin())
        return;

        String username = "", password = "";
        SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
        String login_method = spf.getString("user_login_method", "");
        if (login_method.equals("aipai"))
        {
            // login with aipai
            password = spf.getString("qq_login_accesstoken", "");
            try
            {
                // If decryption fails, the stored text is still sent as the token.
                password = AesUtil.decrypt("com.renvilin.android", password);
            }
            catch (Exception e)
            {
            }

            loginWithAipaiToken(password);
        } else if (!login_method.equals("qq"))
        {
            // Both keys must exist. The password key is spelled "user_passwrod" here and
            // everywhere else in this class.
            username = spf.getString("user_username",null);
            password = spf.getString("user_passwrod",null);
            if (username != null && password != null)
            {
                try
                {
                    password = AesUtil.decrypt("com.renvilin.android", password);
                    // A decryption failure skips the login completely, so the user stays logged
                    // out with no callback.
                    login(username, password, null);
                }
                catch (Exception e)
                {
                }
            }
            else {
                // visit reward
                userInfo = new UserInfo(0);
                RenvilinApplication.getInstance().setHadLogin(false);

                // The history holds millisecond timestamps, each ending with ';'. A new entry is
                // added only on the first visit or when the last entry is on a different day, and
                // the list is capped at ten entries.
                String reward_info = spf.getString("user_visit_reward", "");
                Long nowTime = System.currentTimeMillis();
                boolean canRecord = false;
                String[] times = reward_info.split(";");
                if (reward_info.length() == 0)
                {
                    reward_info += nowTime + ";";
                    canRecord = true;
                } else
                {
                    Long lastTime;
                    try
                    {
                        // If the last entry won't parse, a time one day earlier is used instead,
                        // and that is what TimeUtil.isDifferentDay compares.
                        lastTime = Long.parseLong(times[times.length - 1]);
                    } catch (Exception e)
                    {
                            lastTime = nowTime - 24 * 3600 * 1000;
                    }
                    boolean isNewDay = TimeUtil.isDifferentDay(lastTime, nowTime);
                    if (times.length > 0 && times.length < 10 && isNewDay)
                    {
                        reward_info += nowTime + ";";
                        canRecord = true;
                    }
                    else if (times.length > 0 && times.length >= 10 && isNewDay)
                    {
                        // Keeps the newest nine entries. With 13-digit timestamps each entry is 14
                        // characters, and substring(len-126, len-1) is 125 characters: nine
                        // entries minus the final ';'. Adding ";" + now + ";" gives ten again.
                        reward_info = reward_info.substring(reward_info.length() - 126, reward_info.length() - 1) + ";" + nowTime + ";";
                        canRecord = true;
                    }
                }

                if (canRecord == true)
                {

                    SharedPreferences.Editor spfEditor = spf.edit();
                    spfEditor.putString("user_visit_reward", reward_info);
                    spfEditor.commit();
                    // Set only when an entry was added; otherwise the flag keeps whatever value it
                    // had.
                    RenvilinApplication.getInstance().canShowVisitReward = true;
                }
            }
        }
        else if (login_method.equals("qq"))
        {
            String openid = spf.getString("qq_login_openid", "");
            password = spf.getString("qq_login_accesstoken", "");
            String nickname = spf.getString("qq_login_nickname", "");
            try
            {
                password = AesUtil.decrypt("com.renvilin.android", password);
            }
            catch (Exception e)
            {
            }

            // A null listener keeps the callback set by an earlier login.
            loginWithQQ(openid, password, nickname, null);
        }
    }

    /**
     * parse user info returned by the server.
     *
     * @param json
     */
    final void parseUserInfo(String json) throws JSONException
    {
        // An empty string and a null "userInfo" both return without changing any field, which lets
        // restoreState pass an empty saved value.
        if (json.equals(""))
            return;

        JSONObject info = new JSONObject(json);
        if (info.isNull("userInfo"))
            return;

        AppBrief log;
        userInfo = new UserInfo(info.getJSONObject("userInfo"));
        // userInfo.uid is taken from this manager's uid, not from the reply.
        userInfo.uid = uid;
        // collected games
        JSONArray recentGame = info.getJSONArray("gameLog");
        gameLogs = new ArrayList<>();
        for (int i = 0; i < recentGame.length(); i++)
        {
            log = new AppBrief(Objects.requireNonNull(userInfo), recentGame.getJSONObject(i));
            gameLogs.add(log);
        }
        // latest game event
        JSONArray recentEvent = info.getJSONArray("event");
        gameEvents = new ArrayList<>();
        for (int i = 0; i < recentEvent.length(); i++)
        {
            UserActivity evt = new UserActivity(Objects.requireNonNull(userInfo), recentEvent.getJSONObject(i));
            gameEvents.add(evt);
        }
        // golds
        wealth = new UserWealth(info.getInt("golds"), info.getJSONArray("wealth"));
        // login time
        loginCount = info.getInt("loginCount");

        // installed games
        JSONArray games = info.getJSONArray("game");
        AppManager appMan = RenvilinApplication.getInstance().getAppManager();
        userGames.clear();
        JSONObject gamesJson;
        UserGame game;
        AppInfo appInfo;
        // Rebuilt from the server's list on every parse, so the saved log holds only status 1
        // (installed) or 4 (not installed) entries.
        String gameLog = "";
        for (int i = 0; i < games.length(); i++)
        {
            gamesJson = games.getJSONObject(i);
            game = new UserGame();
            game.aid = gamesJson.getInt("aid");
            game.packageName = gamesJson.getString("package");
            game.score = gamesJson.getInt("score");
            game.rating = (float) gamesJson.getDouble("hot");
            game.versionCode = gamesJson.getInt("develVersion");
            // A "null" latest version becomes the server's development version, so needsUpdate
            // then depends only on whether the installed version is lower.
            game.latestVersion = gamesJson.getString("latestVersion").equals("null") ? game.versionCode : gamesJson.getInt("latestVersion");
            appInfo = appMan.getAppInfo(game.packageName);
            if (appInfo != null)
            {
                game.appName = appInfo.appName;
                game.iconPath = appInfo.iconPath;
                game.sourceDir = appInfo.sourceDir;
                // The installed version replaces the server's before the comparison. With
                // develVersion 6, latestVersion 8 and installed 7, the log gets "pkg:7:1;" and
                // needsUpdate is true.
                game.versionCode = appInfo.versionCode;
                gameLog += game.packageName + ":" + game.versionCode + ":1;";
            } else
                gameLog += game.packageName + ":" + game.versionCode + ":4;";
            if (game.versionCode < game.latestVersion)
                game.needsUpdate = true;
            userGames.add(game);
        }
        // Overwrites the whole stored log, so entries with any other status are lost.
        saveGameLog(gameLog);
    }

    /**
     * Adds the installed user packages to the payload as "list" at most once a day per uid. The
     * "user_game_scan" preference holds "uid,ms;" entries that record each user's last scan.
     */
    private void attachInstalledPackages(JSONObject jsonData)
    {
        boolean needScan = true;
        long nowTime = System.currentTimeMillis();
        SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
        String game_scan = spf.getString("user_game_scan", "");
        String[] scans = game_scan.split(";");
        for (int i = 0; i < scans.length; i++)
        {
            String[] scan = scans[i].split(",");
            // Only the entry for the current uid counts. A fresh one (under 24 h) cancels the
            // scan; a stale one is blanked so it is replaced below.
            if (scan[0].equals(uid + ""))
            {
                if (nowTime - Long.parseLong(scan[1]) < 24 * 60 * 60 * 1000)
                    needScan = false;
                else
                    scans[i] = "";
                break;
            }
        }

        String new_scan = "";
        if (needScan)
        {
            // set game scan time
            try
            {
                List<PackageInfo> packs = new ArrayList<PackageInfo>();
                RenvilinApplication.getInstance().getAppManager().listUserApps(packs);
                JSONObject metaJson;
                PackageInfo p;
                JSONArray listJson = new JSONArray();
                for (Iterator<PackageInfo> iter = packs.iterator(); iter.hasNext(); )
                {
                    p = iter.next();
                    metaJson = new JSONObject();
                    // Each entry holds the package name and its installed versionCode.
                    metaJson.put("package", p.packageName);
                    metaJson.put("version", p.versionCode);
                    listJson.put(metaJson);
                }
                jsonData.put("list", listJson);

                // Set only after the list is built, so a JSON failure writes no new entry for this
                // uid and the next call scans again.
                new_scan = uid + "," + nowTime + ";";
            }
            catch (JSONException e)
            {
            }
        }

        // Example: stored "0,100;42,500;" with uid 42 and a stale scan stores "0,100;42,<now>;".
        if (needScan)
        {
            String all_scan = "";
            for (int i = 0; i < scans.length; i++)
                if (scans[i].length() > 0)
                    all_scan += scans[i] + ";";

            SharedPreferences.Editor spfEditor = spf.edit();
            spfEditor.putString("user_game_scan", all_scan + new_scan);
            spfEditor.commit();
        }

    }

    public void refreshUserInfo(Context con, AsyncHttpResponseHandler listener)
    {
        // With no user nothing is sent and the listener is not called.
        if (uid == 0)
            return;

        Long nowTime = System.currentTimeMillis();
        // At most one request a minute. A second call within 60 s calls listener.onFailure(null,
        // null) and returns. The time is updated before sending, so a failed request still blocks
        // retries until logout or cancelPendingLogin resets it.
        if (nowTime - lastRequestTime > 60 * 1000)
            lastRequestTime = nowTime;
        else {
            if (listener != null)
                listener.onFailure(null, null);
            return;
        }

        // scan apps
        JSONObject metaJson = new JSONObject();                

        attachInstalledPackages(metaJson);
        // The payload holds the package list (when a scan was due) plus the signed login fields.
        postWithContext(con, baseUrl + "user/" + uid, buildSignedParams(metaJson), new UserInfoHandler(this, listener));
    }

    public void searchGames(String query, AsyncHttpResponseHandler listener)
    {
        get(baseUrl + "search/" + URLEncoder.encode(query), null, listener);
    }

    /**
     * parse search results from server
     *
     * @param json
     */
    public void parseSearchResults(String json)
    {
        try
        {
            // Cleared first so results from an earlier search don't carry over.
            if (searchResults != null && searchResults.size() > 0)
                searchResults.clear();

            JSONObject obj = new JSONObject(json);
            // A null or zero "total" leaves the list empty and skips "data".
            searchResultCount = obj.isNull("total") ? 0 : obj.getInt("total");
            if (searchResultCount == 0)
                return;
            JSONArray lists = obj.getJSONArray("data");
            for (int i = 0; i < lists.length(); i++)
                searchResults.add(new StartsItem(lists.getJSONObject(i)));
        }
        catch (JSONException e)
        {
        }
    }

    // -1: not installed, 1: installed version is older, 0: up to date
    public int compareGameVersion(String pack, int version)
    {
        AppInfo info = RenvilinApplication.getInstance().getAppManager().getAppInfo(pack);
        // Example: installed versionCode 3 against version 5 gives 1; against 3 it gives 0.
        return info != null ? (info.versionCode < version ? 1 : 0) : -1;
    }

    public void fetchVideoCover(Activity ac, AppDetail info)
    {
        get(baseUrl + "api/get_app_video_cover/" + info.appId, buildSignedParams(null), new ShareIntentHandler(this, info, ac));
    }

    /**
     * request download info of the game
     */
    public void requestDownload(Activity ac, String gameID, boolean forceUpdate, boolean silent)
    {
        get(baseUrl + "app/" + gameID + "/" + uid + "/download", buildSignedParams(null), new PackageInfoHandler(this, forceUpdate, silent, ac, gameID));
    }

    // login with an aipai account
    public void loginWithAipaiAccount(String userName, String password, ResultListener listener)
    {
        // Replaces any pending callback even when the listener is null.
        callback = listener;
        RequestParams params = new RequestParams();
        params.put("action", "login");
        params.put("partner_id", "11");
        params.put("username", userName);
        params.put("password", password);
        params.put("from", "app");
        // The sign hashes only the fixed key, not the request fields.
        params.put("sign", Md5Util.md5("YOUR_PARTNER_SIGN_KEY"));
        cancelLogin = false;

        // The only request that does not go through baseUrl.
        post("http://www.aipai.com/api/auth.php", params, new AipaiLoginHandler(this));
    }

    // fetch game from server

    public void getGameDetail(Context con, int gid, AsyncHttpResponseHandler listener)
    {
        // Saved with the state so the requested game id survives a restore.
        requestingGameId = gid;

        String path = baseUrl + "app/" + gid + "&uid=" + uid;
        getWithContext(con, path, null, listener);
    }

    public ArrayList<StartsItem> getFrontClasses()
    {
        return frontClasses;
    }

    public ArrayList<StartsItem> getFrontNew()
    {
        return frontNew;
    }

    public ArrayList<RankItem> getRankList(String name)
    {
        // Returns null for a name that is not one of the keys parseRankings or restoreState
        // stored.
        return rankings.get(name);
    }

    public ArrayList<Category> getCategories()
    {
        return categories;
    }

    public ArrayList<Keyword> getKeywords()
    {
        return keywords;
    }

    public ArrayList<StartsItem> getSearchResults()
    {
        return searchResults;
    }

    public UserInfo getUserInfo()
    {
        // Lazily creates a guest UserInfo, so callers never get null.
        if (userInfo == null)
            userInfo = new UserInfo(0);
        return userInfo;
    }

    public ArrayList<AppBrief> getGameLogs()
    {
        if (gameLogs == null)
            gameLogs = new ArrayList<>();
        return gameLogs;
    }

    public ArrayList<UserActivity> getGameEvents()
    {
        if (gameEvents == null)
            gameEvents = new ArrayList<>();
        return gameEvents;
    }

    public UserWealth getWealth()
    {
        // A logged-out user reads zero golds and an empty wealth list.
        if (wealth == null)
            wealth = new UserWealth(0, new JSONArray());
        return wealth;
    }

    public ArrayList<UserGame> getUserGames()
    {
        // The live list that parseUserInfo refills in place, so callers holding it see later
        // updates.
        return userGames;
    }

    public int getLoginCount()
    {
        return loginCount;
    }


    public void submitScore(int uid, int appId, int score, AsyncHttpResponseHandler callback)
    {
        // The uid argument goes into the payload, while the sign from buildSignedParams uses the
        // manager's uid.
        try
        {
            JSONObject metaJson = new JSONObject();
            metaJson.put("uid", uid);
            metaJson.put("score", score);

            String path = baseUrl + "app/" + appId + "/score";
            // A JSON failure skips the request, and the callback is never called.
            post(path, buildSignedParams(metaJson), callback);


        }
        catch (JSONException e)
        {
        }
    }

    public void submitComment(int uid, int appId, String content, AsyncHttpResponseHandler callback)
    {
        try
        {
            JSONObject metaJson = new JSONObject();
            // Same payload and signing as submitScore, with "comment" in place of "score".
            metaJson.put("uid", uid);
            metaJson.put("comment", content);

            String path = baseUrl + "app/" + appId + "/comment";
            post(path, buildSignedParams(metaJson), callback);

        }
        catch (JSONException e)
        {
        }
    }
  
    /**
     * Adds the login fields into the given object and returns it as the single "metadata"
     * parameter; a null argument gets a fresh object.
     */
    private RequestParams buildSignedParams(JSONObject metaJson)
    {
        if (metaJson == null)
            metaJson = new JSONObject();
        try
        {
            SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
            String login_method = spf.getString("user_login_method", "renvilin");
            String userName = spf.getString("user_username", "");
            String password = spf.getString("user_passwrod", "");
            String timestamp = System.currentTimeMillis() / 1000 + "";
            // The time is in seconds, and the sign hashes the joined text: uid 42 at time 1000
            // gives md5("42100011").
            String sign = Md5Util.md5(uid + timestamp + "11");
            try
            {
                metaJson.put("from", login_method);
                metaJson.put("time", timestamp);
                metaJson.put("sign", sign);
                metaJson.put("username", userName);
                // The default method "renvilin" sends the decrypted stored password; any other
                // method sends the decrypted stored access token.
                if (login_method.equals("renvilin"))
                {
                    password = AesUtil.decrypt("com.renvilin.android", password);
                    metaJson.put("password", password);
                } else
                    metaJson.put("accessToken", AesUtil.decrypt("com.renvilin.android", spf.getString("qq_login_accesstoken", "")));

            }
            catch (JSONException e)
            {
            }

        }
        catch (Exception e)
        {
        }
        return new RequestParams("metadata", metaJson.toString());
    }

    /**
     * report a finished download to the server
     */
    public void reportDownloadFinish(final String url, int aid)
    {
        Logger.log(logTag, "requestDownloadFinish : url=" + url + ", aid=" + aid);
        JSONObject metaJson;
        try
        {
            // Logged-out calls send nothing; handleLoginResult later runs
            // DownloadService.finishList for those.
            if (RenvilinApplication.getInstance().isHadLogin())
            {
                metaJson = new JSONObject();
                metaJson.put("uid", uid);
                metaJson.put("aid", aid);
                get(baseUrl + "api/app/downloaded", buildSignedParams(metaJson), new ServerReportHandler(this, url));
            }
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Unsigned request; the category name goes into the path unencoded.
     */
    public void getCategory(String catName, AsyncHttpResponseHandler listener)
    {
        get(baseUrl + "category/" + catName, null, listener);
    }


    // report a visit of the user to an app
    public void recordVisit(int appId, AsyncHttpResponseHandler listener)
    {
        get(baseUrl + "user/visit/" + uid + "/" + appId, null, listener);
    }

    public void logout()
    {
        SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
        SharedPreferences.Editor spfEditor = spf.edit();
        // The username, the scan history and all catalog data are kept; only credentials, tokens,
        // visit history and the game log are removed.
        spfEditor.remove("user_login_method");
        spfEditor.remove("user_passwrod");
        spfEditor.remove("user_visit_reward");
        spfEditor.remove("qq_login_openid");
        spfEditor.remove("qq_login_accesstoken");
        spfEditor.remove("qq_login_expiresin");
        spfEditor.remove("qq_login_nickname");
        spfEditor.remove("user_game_log");
        spfEditor.commit();

        // Resetting lastRequestTime lets the next user's refresh run at once.
        uid = 0;
        if (userInfo != null)
            userInfo.reset();
        RenvilinApplication.getInstance().setHadLogin(false);
        gameLogs = null;
        gameEvents = null;
        wealth = null;
        userGames.clear();
        loginCount = 0;
        lastRequestTime = (long) 0;
    }

    /**
     * Returns "" when no log was saved, and checkUpdatedApps treats that as nothing to report.
     */
    static String getGameLog()
    {
        SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
        return spf.getString("user_game_log", "");
    }

    /**
     * Raw user-info JSON, written to the Bundle by saveState and parsed again by restoreState.
     */
    String userInfoJson = "";

    /**
     * userInfo must be set before this call, because its uid is read for the payload and URL.
     * Login fields travel in the URL query while the body carries only the optional avatar.
     */
    public void updateProfile(String nickname, int gender, String oldPwd, String newPwd, Bitmap iconBitmap, ResultListener listener)
    {
        JSONObject metaJson = new JSONObject();
        try
        {
            metaJson.put("uid", userInfo.uid);
            metaJson.put("nickname", nickname);
            metaJson.put("gender", gender);
            // An empty oldPwd falls back to the stored decrypted password. If that is empty or
            // will not decrypt, oldPwd is left out.
            if (oldPwd.length() != 0)
            {
                metaJson.put("oldPwd", oldPwd);
            } else
            {
                SharedPreferences spf = RenvilinApplication.getInstance().getPreferences();
                oldPwd = spf.getString("user_passwrod", "");
                if (!oldPwd.equals(""))
                {
                    try
                    {
                        oldPwd = AesUtil.decrypt("com.renvilin.android", oldPwd);
                        metaJson.put("oldPwd", oldPwd);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            // An empty new password is sent as empty text; otherwise its MD5 is sent.
            metaJson.put("newPwd", newPwd.length() == 0 ? newPwd : Md5Util.md5(newPwd));
        }
        catch (JSONException e)
        {
        }
        // send request

        String path = AsyncHttpClient.getUrlWithQueryString(baseUrl + "user/" + userInfo.uid + "/edit", buildSignedParams(metaJson));

        // file params
        RequestParams params = new RequestParams();
        if (iconBitmap != null)
        {
            InputStream icon = new ByteArrayInputStream(BitmapUtil.bitmapToBytes(iconBitmap));
            // int plus long adds the numbers before the string join: uid 42 at 1000 ms gives
            // "1042.png".
            params.put("avatar", icon, userInfo.uid + System.currentTimeMillis() + ".png");
        }
        // The handler gets the plain new password, not the hash that was sent.
        post(path, params, new EditUserInfoHandler(this, nickname, gender, listener, newPwd));
    }

    public void checkEmailAvailable(final String email, final StatusListener listener)
    {
        JSONObject metaJson = new JSONObject();
        try
        {
            metaJson.put("email", email);
            metaJson.put("type", 11);
            // Same sign as email login, so the server can check it the same way.
            metaJson.put("sign", buildEmailSign(email));
        }
        catch (JSONException e)
        {
        }
        get(baseUrl + "user/checkEmail", new RequestParams("metadata", metaJson), new CodeResultHandler(this, listener));
    }

    public void register(String userName, String password, String nickname, int gender, ResultListener listener)
    {
        JSONObject metaJson = new JSONObject();
        try
        {
            metaJson.put("email", userName);
            // The password is hashed once here, while the handler receives the plain text.
            metaJson.put("password", Md5Util.md5(password));
            metaJson.put("gender", gender);
            metaJson.put("nickname", nickname);
            // The sign goes under "key" here but under "sign" in login and checkEmailAvailable.
            metaJson.put("key", buildEmailSign(userName));
            metaJson.put("type", 11);
        }
        catch (JSONException e)
        {
        }

        RequestParams params = new RequestParams("metadata", metaJson.toString());
        String url = baseUrl + "user/register";
        get(url, params, new UserRegisterHandler(this, listener, userName, password));

    }

    public void loginWithQQ(String openid, String accessToken, String nickname, ResultListener listener)
    {
        // A null listener, as from autoLogin, keeps the callback that is already set.
        if (listener != null)
        {
            callback = listener;
        }

        JSONObject metaJson = new JSONObject();
        try
        {
            metaJson.put("openid", openid);
            metaJson.put("access_token", accessToken);
            // The openid takes the email's place in buildEmailSign.
            metaJson.put("sign", buildEmailSign(openid));
            metaJson.put("nickname", nickname);
            metaJson.put("type", 11);
        }
        catch (JSONException e)
        {
        }


        RequestParams params = new RequestParams("metadata", metaJson.toString());
        String url = baseUrl + "user/qqlogin/app";

        post(url, params, new QqLoginHandler(this, accessToken));
    }

    public static DataManager getInstance()
    {
        // Null until initialize has run.
        return instance;
    }

    /**
     * synchronized so two threads cannot build two instances; later calls are ignored even with a
     * different URL.
     */
    public static synchronized void initialize(String url)
    {
        if (instance == null)
        {
            instance = new DataManager(url);
        }
    }

    public void cancelPendingLogin()
    {

        // Unlike clearCallback, the dropped listener is not notified.
        cancelLogin = true;
        callback = null;
        lastRequestTime = (long) 0;

    }

}
