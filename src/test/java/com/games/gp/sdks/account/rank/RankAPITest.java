/*
 * Drives RankAPI's common-rank, pvp-rank and archive calls, then parses the JSON answer that
 * awaitMessage returns for each named callback. Each test checks both that answer and the
 * AccountApi static maps the call changed. setUp starts the support environment and logs in before
 * every test, so me holds that test's account uid. Extra players are written straight into
 * AccountApi's maps under the GameServer class lock, which the tests also hold whenever they read
 * those maps.
 */
package com.games.gp.sdks.account.rank;

import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.server.AccountApi;
import com.games.gp.server.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Rank, pvp and archive calls as Unity makes them, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankAPITest {
    /**
     * Uid of the account fastLogin signed in; ranking entries are matched against it.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
        RALVATIX.fastLogin();
        // Read only after fastLogin, so it is this test's account and not one left by an earlier
        // test.
        me = Global.curAccount.uid;
    }

    /** Another player already on the server, with a pvp score on board "arena". */
    private int otherPlayer(String name, double arenaScore) {
        // Every direct read or write of AccountApi's maps in these tests holds this same lock.
        synchronized (GameServer.class) {
            AccountApi.Account a = new AccountApi.Account();
            // The uid comes from the user count, e.g. with one account stored the new player gets
            // 20001 and the next 20002, so uids stay distinct while users only grows.
            a.uid = 20000 + AccountApi.users.size();
            a.username = a.nickname = name;
            AccountApi.users.put(name, a);
            // The board is created on first use so the get below never returns null.
            if (!AccountApi.pvpRanks.containsKey("arena")) {
                AccountApi.pvpRanks.put("arena", new HashMap<Integer, Double>());
            }
            AccountApi.pvpRanks.get("arena").put(a.uid, arenaScore);
            return a.uid;
        }
    }

    @Test
    public void commonRanksAreSetThenReadBestFirst() throws Exception {
        // Board "week", score 120, extra score 3. As the only entry on the board, the player is
        // answered with status 1 and rank 1.
        RankAPI.setRanksT("week", 120f, 3f, "", "OnSetRanks");
        JSONObject set = new JSONObject(awaitMessage("OnSetRanks"));
        assertEquals(1, set.getInt("status"));
        assertEquals(1, set.getInt("rank"));
        synchronized (GameServer.class) {
            assertEquals(120.0, AccountApi.ranks.get("week").get(me)[0], 0);
            // Common ranks store {score, extra}. The rival's arena score of 0 also lands in
            // pvpRanks as a side effect of otherPlayer.
            AccountApi.ranks.get("week").put(otherPlayer("rival", 0), new double[]{200, 0});
        }

        // Up to 10 entries, best first: the rival at 200, then me at 120 with score_ext 3, so
        // myRank is 2.
        RankAPI.getRanksT("week", 10, "", "OnGetRanks");
        JSONObject got = new JSONObject(awaitMessage("OnGetRanks"));
        JSONArray data = got.getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals(200.0, data.getJSONObject(0).getDouble("score"), 0);
        assertEquals(me, data.getJSONObject(1).getInt("uid"));
        assertEquals(3.0, data.getJSONObject(1).getDouble("score_ext"), 0);
        assertEquals(2, got.getInt("myRank"));
    }

    @Test
    public void pvpScoreChangesAddUpAndRankRivalAndNearUsersFollow() throws Exception {
        int strong = otherPlayer("strong", 90);
        int close = otherPlayer("close", 35);
        RankAPI.setPvpRankT("arena", 50f, "OnUp");
        awaitMessage("OnUp");
        // The -20 is added to the earlier 50, giving 30, so a pvp change adds up rather than
        // replacing the score.
        RankAPI.setPvpRankT("arena", -20f, "OnDown");
        assertEquals(30.0, new JSONObject(awaitMessage("OnDown")).getDouble("score"), 0);

        // Scores are strong 90, close 35 and me 30, so the first two entries are strong then
        // close.
        RankAPI.getPvpRankT("arena", 0, 2, false, "OnRank");
        JSONArray top = new JSONObject(awaitMessage("OnRank")).getJSONArray("data");
        assertEquals(2, top.length());
        assertEquals(strong, top.getJSONObject(0).getInt("uid"));
        assertEquals(close, top.getJSONObject(1).getInt("uid"));

        // The rival is looked up by uid passed as a string; close is second on the board.
        RankAPI.getPvpRivalT("arena", String.valueOf(close), "OnRival");
        JSONObject rival = new JSONObject(awaitMessage("OnRival")).getJSONObject("data");
        assertEquals("close", rival.getString("nickname"));
        assertEquals(2, rival.getInt("rank"));

        // Given 30, close at 35 comes first among the two users returned.
        RankAPI.getPvpNearUsersT("arena", 30f, "OnNear");
        JSONArray near = new JSONObject(awaitMessage("OnNear")).getJSONArray("data");
        assertEquals(2, near.length());
        assertEquals(close, near.getJSONObject(0).getInt("uid"));
    }

    @Test
    public void archiveIsSavedForThePlayerAndLoadedBack() throws Exception {
        // The archive is stored as the raw string, keyed by the player's uid.
        RankAPI.setPvpArchiveT("{\"level\":7}", "OnSave");
        assertEquals(1, new JSONObject(awaitMessage("OnSave")).getInt("status"));
        synchronized (GameServer.class) {
            assertEquals("{\"level\":7}", AccountApi.archives.get(me));
        }
        RankAPI.getPvpArchiveT("OnLoad");
        // data holds the archive string itself, so it is parsed a second time to read level.
        assertEquals(7, new JSONObject(new JSONObject(awaitMessage("OnLoad")).getString("data")).getInt("level"));
    }
}
