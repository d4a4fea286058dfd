/*
 * Manual triggers for the SDK's server calls. Each method starts a new thread that runs a single
 * account, ad, push, rank or PvP request with fixed sample arguments. Nothing is returned to the
 * caller, and every effect happens inside the called APIs. Calls that pass RALVATIX.getToken or
 * Global.gameContext rely on login and initialization having already set those values. No state is
 * shared and no ordering is enforced, so invoking several methods runs their requests concurrently
 * on separate threads.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.AllParamBiz;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlaneBiz;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.shell.ShellNet;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;

public class ZTest {

    /**
     * Runs off the calling thread. Every invocation creates a fresh thread, so calling it
     * repeatedly issues repeated, overlapping requests.
     */
    public static void getLogInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaneBiz.getInstance().getLogInit();
            }
        }).start();
    }

    public static void getCDKey() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passes the fixed sample code "123" together with whatever token is current when
                // the thread runs.
                PlaneBiz.getInstance().getCDKey(RALVATIX.getToken(), "123");
            }
        }).start();
    }

    public static void getPacksList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaneBiz.getInstance().getPacksList();
            }
        }).start();
    }

    public static void quickReg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds a new UserBiz from Global.gameContext on every call, so no UserBiz
                // instance is shared between these threads.
                UserBiz userBiz = new UserBiz(Global.gameContext);
                userBiz.quickReg();
            }
        }).start();
    }

    public static void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBiz userBiz = new UserBiz(Global.gameContext);
                userBiz.fastLogin();
            }
        }).start();
    }

    public static void updateUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBiz userBiz = new UserBiz(Global.gameContext);
                // Passes the fixed sample values "zr" and "" along with the current token.
                userBiz.updateUser("zr", "", RALVATIX.getToken());
            }
        }).start();
    }

    public static void getMailList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaneBiz.getInstance().getMailList(RALVATIX.getToken());
            }
        }).start();
    }

    public static void getAllParam() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AllParamBiz is a singleton, so the context passed here matters only on the very
                // first getInstance call. Later calls get back the existing instance.
                AllParamBiz.getInstance(Global.gameContext).getAllParam(RALVATIX.getToken());
            }
        }).start();
    }


    public static void IosAdnew() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().LoadServerAdConfig();
            }
        }).start();


    }

    public static void addIosLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends a hard-coded sample result using a fixed network name, PushType.Video, -1
                // and "1".
                ADNet.getInstance().SendAdResult("facebook", PushType.Video, -1, "1");

            }
        }).start();

    }

    public static void getGmginfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().GetGMGInfo(false);
            }
        }).start();
    }

    public static void gmgadissue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().LoadGMGAd(false);
            }
        }).start();


    }


    public static void gmgADIssue3() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().GetExitData();
            }
        }).start();

    }

    public static void gmgADIssue2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates a separate ShellNet for each call rather than using a shared instance.
                new ShellNet().LoadShellConfig();
            }
        }).start();


    }


    public static void fcmUploadToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBiz userBiz = new UserBiz(Global.gameContext);
                // Reads the Firebase token at the moment the thread runs and passes it on as is,
                // without a null check.
                userBiz.onFCMTokenRefresh(FirebaseInstanceId.getInstance().getToken());
            }
        }).start();
    }

    public static void addFcm() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stamps the fixed sample message with the current time.
                PlaneBiz.getInstance().sendFCMMessage("welcom to games", "play and happy!", new Date());
            }
        }).start();
    }

    public static void setRanks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the fixed sample board "test" and values 100.0f and -1.0f, with empty
                // strings for the remaining arguments.
                RankAPI.setRanksT("test", 100.0f, -1.0f, "", "");
            }
        }).start();
    }

    public static void getRanks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getRanksT("test", 100, "", "");
            }
        }).start();
    }

    public static void uploadUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RALVATIX.uploadUserRankDataT("");
            }
        }).start();
    }

    //////////////////////////PVP BEGIN//////////////////////////
    public static void setArchive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends empty strings for both arguments.
                RankAPI.setPvpArchiveT("", "");
            }
        }).start();
    }

    public static void getArchive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getPvpArchiveT("");
            }
        }).start();
    }

    public static void getRank() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends fixed sample arguments for the "test" board.
                RankAPI.getPvpRankT("test", 0, 20, false, "");

            }
        }).start();
    }

    public static void setRank() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.setPvpRankT("test", 100.0f, "");
            }
        }).start();
    }

    public static void getRival() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passes the fixed sample values "test" and "123".
                RankAPI.getPvpRivalT("test", "123", "");
            }
        }).start();
    }

    public static void getNearUsers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getPvpNearUsersT("test", 100.0f, "");

            }
        }).start();
    }
    //////////////////////////PVP END//////////////////////////
}
