/*
 * Gives a 4x4 board of cells 0 to 15, numbered row by row, the same direction methods as Cell.
 * Each method returns the offset to a neighbour, or 0 when that step would leave the board. The
 * constructor fills a 16-entry table and the list of all indices once.
 */
package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;

public class Cell4x4 {

    /**
     * One value per cell index 0 to 15, set in the constructor; getAdjacentes returns this array
     * itself.
     */
    private int[] mAdjacentes = new int [16];
    private ArrayList<Integer> mAllCells = new ArrayList<>();


    public Cell4x4()
    {
        mAdjacentes[0] = 19456;
        mAdjacentes[1] = 44544;
        mAdjacentes[2] = 22272;
        mAdjacentes[3] = 8960;
        mAdjacentes[4] = 50368;
        mAdjacentes[5] = 60128;
        mAdjacentes[6] = 30064;
        mAdjacentes[7] = 12848;
        mAdjacentes[8] = 3148;
        mAdjacentes[9] = 3758;
        mAdjacentes[10] = 1879;
        mAdjacentes[11] = 803;
        mAdjacentes[12] = 196;
        mAdjacentes[13] = 234;
        mAdjacentes[14] = 117;
        mAdjacentes[15] = 50;

        for (int i = 0; i < 16; i++)
            mAllCells.add(i);
    }

    /**
     * Returns the live list, so removals by a caller change what later calls see.
     */
    public ArrayList<Integer> getAllCells() {
        return mAllCells;
    }

    public int[] getAdjacentes()
    {
        return mAdjacentes;
    }

    public int right(int currentValue)
    {
        if (currentValue%4 == 3)
            return 0;
        else return 1;
    }

    public int left(int currentValue)
    {
        if (currentValue%4 == 0)
            return 0;
        else return -1;
    }
    /**
     * Diagonals need both checks: a right-column cell such as 7 or a top-row cell such as 2 gets
     * 0, while 5 gets -3, reaching 2.
     */
    public int upRight(int currentValue)
    {
        if (currentValue % 4 == 3 || currentValue < 4)
            return 0;
        else return -3;
    }

    /**
     * For 5, -5 leads to 0, one row up and one column left.
     */
    public int upLeft(int currentValue)
    {
        if (currentValue % 4 == 0 || currentValue < 4)
            return 0;
        else return -5;
    }

    public int downRight(int currentValue)
    {
        if (currentValue % 4 == 3 || currentValue > 11)
            return 0;
        else return 5;
    }

    /**
     * Index 8 is in the left column and gets 0; index 9 gets 3, reaching 12.
     */
    public int downLeft(int currentValue)
    {
        if (currentValue % 4 == 0 || currentValue > 11)
            return 0;
        else return 3;
    }

    public int down(int currentValue)
    {
        if (currentValue> 11)
            return 0;
        else return 4;
    }

    /**
     * Cells 0 to 3 form the top row and get 0; for 6, 6 - 4 = 2.
     */
    public int up(int currentValue)
    {
        if (currentValue> 3)
            return -4;
        else return 0;
    }
}
