/*
 * Records one path drawn across the grid as two parallel lists, the screen points and the cell
 * numbers, kept in step because addPoint and removeLastCell always touch both. The cell list
 * drives the rest: getCode folds it into a number, sum concatenates the quiz's cell values in path
 * order, and equals compares it with an expected solution. The static helpers turn stored
 * two-digit sequences into such cell lists for that comparison.
 */
package com.selvoza.bayaan.model;

import android.graphics.Point;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SolutionPath {

    private LinkedList<Point> mPointList;
    private LinkedList<Integer> mHighlightedCellsList;
    private MyColor mColor;

    public SolutionPath() {
        mPointList = new LinkedList<>();
        mHighlightedCellsList = new LinkedList<>();
    }

    public SolutionPath(SolutionPath solutionPath) {
        // The lists are new, so adding to or trimming the copy leaves the source alone, but the
        // Point objects and the colour are shared.
        mPointList = new LinkedList<> (solutionPath.mPointList);
        mHighlightedCellsList = new LinkedList<> (solutionPath.mHighlightedCellsList);
        mColor = solutionPath.mColor;
    }

    public MyColor getColor() {
        return mColor;
    }

    public void setColor(MyColor color) {
        mColor = color;
    }

    public void addPoint(Point point, int cellNumber) {
        mHighlightedCellsList.add(cellNumber);
        mPointList.add(point);
    }

    public int removeLastCell() {
        mPointList.removeLast();
        return mHighlightedCellsList.removeLast();
    }

    public boolean containsHighlightedCell(int cellNumber) {
        return mHighlightedCellsList.contains(cellNumber);
    }

    public Integer getLastHighlightedCell() {
        return mHighlightedCellsList.getLast();
    }

    public Integer getBeforeLastHighlightedCell() {
        // Needs at least two cells; callers check getNbPoints() > 1 first, which works because the
        // point and cell lists always have the same size.
        return mHighlightedCellsList.get(mHighlightedCellsList.size() - 2);
    }

    public int getNbPoints() {
        return mPointList.size();
    }

    public Iterator<Point> getPointsListIterator() {
        return mPointList.iterator();
    }

    public Point getLastPoint() {
        return  mPointList.getLast();
    }

    public Iterator<Integer> getHighlightedCellsIterator() {
        return mHighlightedCellsList.iterator();
    }

    public long getCode() {
        long code = 0;
        for (int i: mHighlightedCellsList) {
            // Adds 2^i per cell, so distinct cells below 63 give a bit mask: cells 0 and 3 give 1
            // + 8 = 9.
            code += Math.pow(2, i);
        }
        return code;
    }

    public String sum(Quiz quiz) {
        return cellsListSum(quiz, mHighlightedCellsList);
    }

    public static String cellsListSum(Quiz quiz, List<Integer> cellsList) {
        Iterator<Integer> iterator = cellsList.iterator();
        String sum = "";

        while (iterator.hasNext()) {
            // Concatenates rather than adds: values 4 then 7 give "47".
            sum += quiz.getCellValue(iterator.next());
        }

        return sum;
    }


    public static List<Integer> sequenceToSolution(String sequence) {
        List<Integer> solution = new LinkedList<>();
        Log.e("sequenceToSolution", "sequence: " + sequence);
        for (int index = 0; index < sequence.length(); index += 2) {
            // Each cell takes two characters, so "0312" gives [3, 12]; an odd length makes the
            // last substring run past the end and throw.
            solution.add(Integer.parseInt(sequence.substring(index, index + 2)));
        }
        return solution;
    }

    public static List<Integer>[] sequencesToCombination(String[] sequences) {
        List<Integer>[] combination = new List[sequences.length];

        for (int index = 0; index < sequences.length; index++) {
            combination[index] = SolutionPath.sequenceToSolution(sequences[index]);
        }
        return combination;
    }

    public List<Integer> getHighlightedCellsList() {
        return mHighlightedCellsList;
    }

    public boolean equals(List<Integer> cells) {
        // Ignores order: [2, 5] equals a path of 5 then 2. This overloads rather than overrides
        // Object.equals.
        return (cells.size() == mHighlightedCellsList.size() && cells.containsAll(mHighlightedCellsList));
    }
}
