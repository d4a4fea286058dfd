/*
 * Lists the supported ad networks, each with the name used in server reports, and maps each one to
 * its shared manager. Null means no network and resolves to DefaultChannel. paresType turns a
 * configured name into a constant and falls back to Null.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.mopub.MobPubManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    admob("admob"),
    mobvista("mobvista"),
    applovin("applovin"),
    adcolony("adcolony"),
    ironsource("ironsource"),
    facebook("facebook"),
    mopub("mopub"),
    gmg("gmg");


    private String _name = "";

    ChannelType(String name) {
        _name = name;
    }

    /**
     * Each network returns its shared instance, so state set through one caller is seen by all
     * later callers.
     */
    public BaseChannel Manager() {
        switch (this) {
            case facebook:
                return FacebookManager.getInstance();
            case admob:
                return AdMobManager.getInstance();
            case unity:
                return UnityManager.getInstance();
            case vungle:
                return VungleManager.getInstance();
            case gmg:
                return MobiGameManager.getInstance();
            case mobvista:
                return MobvistaManager.getInstance();
            case applovin:
                return ApplovinManager.getInstance();
            case adcolony:
                return AdcolonyManager.getInstance();
            case ironsource:
                return IronsourceManager.getInstance();
            case mopub:
                return MobPubManager.getInstance();
            default:
                // Only Null reaches here; each of the other ten constants has its own case.
                return DefaultChannel.GetInstance();
        }
    }

    /**
     * The name sent in ad reports; for every constant but Null it equals the constant's own name.
     */
    public String getName() {
        return _name;
    }

    public static ChannelType paresType(String _type_name) {
        ChannelType _type = Null;
        try {
            // Lowercased in the root locale, so a device locale such as Turkish (dotless i) does
            // not change the name.
            _type = valueOf(_type_name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            // An unknown name throws IllegalArgumentException and a null name throws
            // NullPointerException. Both are caught, so the method returns Null. For example
            // "AdMob" gives admob, but "Null" lowercases to "null", matches nothing and also gives
            // Null.
            e.printStackTrace();
        }
        return _type;
    }
}
