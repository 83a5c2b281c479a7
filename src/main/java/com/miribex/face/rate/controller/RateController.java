/*
 * Applies the remote-config gating rules for the rate prompt. isShowRate requires a random
 * percentage roll, an enter-count user rule and a share-visit count listed in the show-time
 * config, checked in that order and stopping at the first failure. Counts come from the RateUtil
 * captured by the first getInstance call, which later calls reuse.
 */
package com.miribex.face.rate.controller;

import androidx.annotation.NonNull;

import java.util.Random;
import java.util.regex.Pattern;

public class RateController {
    private static RateController _instance;

    private final RateUtil mRateUtil;

    /**
     * Accepts digits only, including the empty string, since the pattern allows zero digits;
     * callers check for emptiness separately.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static RateController getInstance(@NonNull RateUtil rateUtil) {
        if (_instance == null) {
            _instance = new RateController(rateUtil);
        }

        return _instance;
    }

    private RateController(RateUtil rateUtil) {
        mRateUtil = rateUtil;
    }

    /**
     * 0 disables and 100 always enables; otherwise nextInt(99)+1 draws from 1 to 99 and the check
     * passes when the config is at least the draw, so 30 passes on draws 1 to 30, about 30% of
     * calls. Values above 99 always pass, negatives never.
     */
    private boolean isRateOn(@NonNull RateParamBean rateBean) {
        long rateConfig = rateBean.getV2rate_rate();
        if (rateConfig == 0) {
            return false;
        }
        if (rateConfig == 100) {
            return true;
        }

        int radomVal = new Random().nextInt(99) + 1;
        if (rateConfig >= radomVal) {
            return true;
        }
        return false;
    }

    /**
     * Splits v2rate_show_time on commas and passes when any entry equals the share-visit count, so
     * "3, 7" passes at counts 3 and 7. Entries are scanned in order: an empty or non-digit entry
     * before a match fails the whole check, and an empty config splits into one empty entry and
     * fails.
     */
    private boolean isRateReachTime(@NonNull RateParamBean rateBean) {
        int enterTimes = mRateUtil.getEnterShareActivityTimes();
        String showTimeConfig = rateBean.getV2rate_show_time();
        String[] numliteStr = showTimeConfig.split(",");
        if (numliteStr.length == 0) {
            return false;
        }

        for (String numStr : numliteStr) {
            numStr = numStr.trim();
            if (numStr.isEmpty() || !isNumeric(numStr)) {
                return false;
            }
            int int2Show = Integer.parseInt(numStr);
            if (int2Show == enterTimes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only four codes act: 1 and 2 need the app-enter count to equal that value, while 101 and 201
     * need at least 1 or at least 2; any other code never passes.
     */
    private boolean isRateUser(@NonNull RateParamBean rateBean) {
        long rateUserConfig = rateBean.getV2rate_user();
        int tmpEnterAppTimes = mRateUtil.getEnterAppTimes();
        if (rateUserConfig == 1 && tmpEnterAppTimes == 1) {
            return true;
        }
        if (rateUserConfig == 101 && tmpEnterAppTimes >= 1) {
            return true;
        }
        if (rateUserConfig == 2 && tmpEnterAppTimes == 2) {
            return true;
        }
        if (rateUserConfig == 201 && tmpEnterAppTimes >= 2) {
            return true;
        }

        return false;
    }

    public boolean isShowRate(@NonNull RateParamBean rateBean) {
        if (!isRateOn(rateBean)) {
            return false;
        }
        if (!isRateUser(rateBean)) {
            return false;
        }
        if (!isRateReachTime(rateBean)) {
            return false;
        }

        return true;
    }
}
