package com.games.gp.sdks.shell;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;

/**
 * The gmg shell's config from the server; blocks, so call it on a worker thread.
 */
public class ShellNet {
    public String LoadShellConfig() {
        // Blocks on the request; the reply is logged in full and returned unchanged.
        String ret = HttpClientUtil.postString(URLConfig.URL_SHELL_DATA, "data", null);
        Logger.d("LoadShellConfig => " + ret);
        return ret;
    }
}
