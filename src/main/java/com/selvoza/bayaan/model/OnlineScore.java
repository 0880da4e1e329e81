package com.selvoza.bayaan.model;

/**
 * One stored score and the name of the user who made it.
 */
public class OnlineScore {

    private String userName;
    private int score;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
