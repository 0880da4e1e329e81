/*
 * Gives a 5x5 board of cells 0 to 24, numbered row by row, the same direction methods as Cell.
 * Each returns the offset to add to a cell index to reach that neighbour, or 0 when the step would
 * cross an edge. A caller can therefore tell an off-board direction from a real one. The
 * constructor fills a 25-entry table and the list of every index once.
 */
package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;

public class Cell5x5 {



    /**
     * Holds one value per cell 0 to 24; getAdjacentes returns the array itself, so changes made by
     * a caller persist.
     */
    private int[] mAdjacentes = new int [25];
    private ArrayList<Integer> mAllCells = new ArrayList<>();

    public Cell5x5 () {
        mAdjacentes[0] = 9175040;
        mAdjacentes[1] = 21889024;
        mAdjacentes[2] = 10944512;
        mAdjacentes[3] = 5472256;
        mAdjacentes[4] = 2195456;
        mAdjacentes[5] = 25452544;
        mAdjacentes[6] = 30044160;
        mAdjacentes[7] = 15022080;
        mAdjacentes[8] = 7511040;
        mAdjacentes[9] = 3214336;
        mAdjacentes[10] = 795392;
        mAdjacentes[11] = 938880;
        mAdjacentes[12] = 469440;
        mAdjacentes[13] = 234720;
        mAdjacentes[14] = 100448;
        mAdjacentes[15] = 24856;
        mAdjacentes[16] = 29340;
        mAdjacentes[17] = 14670;
        mAdjacentes[18] = 7335;
        mAdjacentes[19] = 3139;
        mAdjacentes[20] = 776;
        mAdjacentes[21] = 916;
        mAdjacentes[22] = 458;
        mAdjacentes[23] = 229;
        mAdjacentes[24] = 98;

        for (int i = 0; i < 25; i++)
            mAllCells.add(i);
    }

    /**
     * The list is shared, not copied.
     */
    public ArrayList<Integer> getAllCells() {
        return mAllCells;
    }

    public int[] getAdjacentes()
    {
        return mAdjacentes;
    }

    /**
     * The column is index % 5, so 14 is in the right column and gets 0, while 13 gets 1, reaching
     * 14.
     */
    public int right(int currentValue)
    {
        if (currentValue%5 == 4)
            return 0;
        else return 1;
    }

    public int left(int currentValue)
    {
        if (currentValue%5 == 0)
            return 0;
        else return -1;
    }
    /**
     * Indices below 5 are the top row; for 12, 12 - 4 = 8 is one row up and one column right.
     */
    public int upRight(int currentValue)
    {
        if (currentValue % 5 == 4 || currentValue < 5)
            return 0;
        else return -4;
    }

    public int upLeft(int currentValue)
    {
        if (currentValue % 5 == 0 || currentValue < 5)
            return 0;
        else return -6;
    }

    /**
     * Cells past 19 form the bottom row; for 6, 6 + 6 = 12.
     */
    public int downRight(int currentValue)
    {
        if (currentValue % 5 == 4 || currentValue > 19)
            return 0;
        else return 6;
    }

    /**
     * 10 is in the left column and gets 0; 11 + 4 = 15.
     */
    public int downLeft(int currentValue)
    {
        if (currentValue % 5 == 0 || currentValue > 19)
            return 0;
        else return 4;
    }

    public int down(int currentValue)
    {
        if (currentValue> 19)
            return 0;
        else return 5;
    }

    /**
     * Top-row cells 0 to 4 get 0; up(7) is -5, reaching 2.
     */
    public int up(int currentValue)
    {
        if (currentValue> 4)
            return -5;
        else return 0;
    }

}
