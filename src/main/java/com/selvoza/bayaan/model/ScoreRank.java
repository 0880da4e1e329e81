/*
 * Maps an online score to a rank tier name and that tier's exclusive upper bound, both methods
 * using the same thresholds.
 */
package com.selvoza.bayaan.model;

public class ScoreRank {

    private OnlineScore os;


    public ScoreRank() {

    }

    public ScoreRank(OnlineScore os){
        this.os = os;
    }

    public OnlineScore getOs() {
        return os;
    }

    public void setOs(OnlineScore os) {
        this.os = os;
    }

    /**
     * Thresholds are tested from the lowest up and the first bound above the score wins, e.g. 5999
     * gives Silver and 6000 gives gold; os must be set first.
     */
    public String getRankName(){

        if (os.getScore()<2000)
            return "Bronze";

        if (os.getScore()<6000)
            return "Silver";

        if (os.getScore()<12000)
            return "gold";

        if (os.getScore()<24000)
            return "Platinum";

        if (os.getScore()<48000)
            return "Diamond";

        if (os.getScore()<96000)
            return "Master";

        return "Challenger";
    }
    /**
     * Scores of 96000 and above report 200000 as their bound.
     */
    public int getRankMax(){

        if (os.getScore()<2000)
            return 2000;

        if (os.getScore()<6000)
            return 6000;

        if (os.getScore()<12000)
            return 12000;

        if (os.getScore()<24000)
            return 24000;

        if (os.getScore()<48000)
            return 48000;

        if (os.getScore()<96000)
            return 96000;

        return 200000;
    }
}
