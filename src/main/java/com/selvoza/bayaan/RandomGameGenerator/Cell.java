/*
 * Describes a 3x3 board whose cells are numbered 0 to 8 row by row. Each direction method returns
 * the offset to add to a cell index to reach that neighbour, or 0 when the step would leave the
 * board. GameGenerator3x3 draws random directions through these methods and redraws on 0. It also
 * ANDs the constructor's per-cell masks with its free-cell mask to count a cell's free neighbours.
 */
package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;

public class Cell {

    /**
     * Digit k of each nine-digit string, counted from the left, stands for cell k, the same order
     * GameGenerator3x3.setAZero clears.
     */
    private int[] mAdjacentes = new int[9];
    private ArrayList<Integer> mAllCells = new ArrayList<>();


    public Cell() {


     mAdjacentes[0] = Integer.parseInt("010110000", 2);
     mAdjacentes[1] = Integer.parseInt("101111000", 2);
     mAdjacentes[2] = Integer.parseInt("010011000", 2);
     mAdjacentes[3] = Integer.parseInt("110010110", 2);
     mAdjacentes[4] = Integer.parseInt("111101111", 2);
     mAdjacentes[5] = Integer.parseInt("011010011", 2);
     mAdjacentes[6] = Integer.parseInt("000110010", 2);
     mAdjacentes[7] = Integer.parseInt("000111101", 2);
     mAdjacentes[8] = Integer.parseInt("000011010", 2);

      for (int i = 0; i < 9; i++)
          mAllCells.add(i);

    }

    /**
     * Returns the list itself, not a copy, so GameGenerator3x3's removeAll calls shrink it for
     * this instance.
     */
    public ArrayList<Integer> getAllCells()
    {
        return mAllCells;

    }

    /**
     * An edge gives 0, which orientation in GameGenerator3x3 treats as a miss: right(4) is 1,
     * reaching 5, but right(5) is 0.
     */
    public int right(int currentValue)
    {
        if (currentValue%3 == 2)
            return 0;
        else return 1;
    }

    public int left(int currentValue)
    {
        if (currentValue%3 == 0)
            return 0;
        else return -1;
    }
    /**
     * Stores the caller's array by reference, so later changes to it show through getAdjacentes.
     */
    public void setAdjacentes(int [] adjacentArray)
    {
       mAdjacentes = adjacentArray;
    }

    public int [] getAdjacentes()
    {
        return mAdjacentes;
    }

    public int down(int currentValue)
    {
        if (currentValue> 5)
            return 0;
        else return 3;
    }

    /**
     * Only cells with both a row below and a column to the left qualify, for example 4 + 2 = 6.
     */
    public int downLeft(int currentValue)
    {
        if (currentValue== 1 || currentValue ==2 || currentValue ==4 || currentValue ==5)
            return 2 ;
        else return 0;
    }

    public int downRight(int currentValue)
    {
        if (currentValue== 0 || currentValue ==1 || currentValue ==3 || currentValue ==4)
            return 4 ;
        else return 0;
    }

    public int up(int currentValue)
    {
        if (currentValue> 2)
            return -3;
        else return 0;
    }

    public int upLeft(int currentValue)
    {
        if (currentValue== 4|| currentValue ==5|| currentValue ==7 || currentValue ==8)
            return -4 ;
        else return 0;
    }

    /**
     * 3 - 2 = 1 is one row up and one column right; the right column and the top row give 0.
     */
    public int upRight(int currentValue)
    {
        if (currentValue== 3 || currentValue ==4 || currentValue ==6 || currentValue ==7)
            return -2 ;
        else return 0;
    }
}
