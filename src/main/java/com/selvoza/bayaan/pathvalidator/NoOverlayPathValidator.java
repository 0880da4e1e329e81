/*
 * Decides whether a drag may move into a cell and whether a finished path matches a searched
 * value, refusing any cell already used by one of the quiz's solution paths.
 */
package com.selvoza.bayaan.pathvalidator;

import android.util.Log;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;

import java.util.Iterator;
import java.util.List;

public class NoOverlayPathValidator implements PathValidator {
    @Override
    public boolean isValidStep(Quiz quiz, int cellNumber) {
        SolutionPath currentPath = quiz.getCurrentSolutionPath();
        Log.e("Validator : ", "Correct Step :" + cellNumber);


        Iterator<SolutionPath> iterator = quiz.getSolutionPathIterator();

        while (iterator.hasNext()) {
            SolutionPath solutionPath = iterator.next();

            // A cell held by any stored solution path is refused outright, before the current path
            // is considered.
            if (solutionPath.containsHighlightedCell(cellNumber)) {
                return false;
            }
        }

        if (currentPath == null) {
            return true;
        } else {
            // The cell is already in the current path
            if (currentPath.containsHighlightedCell(cellNumber)) {
                // Revisiting a cell is only allowed when it is the one before the last, i.e.
                // stepping back along the path; the size check keeps get(size - 2) in range.
                return (currentPath.getNbPoints() > 1 &&
                        currentPath.getBeforeLastHighlightedCell() == cellNumber);
            } else { // The cell is not in the current path
                // A new cell must touch the last one orthogonally or diagonally.
                return (quiz.verticallyOrHorizontallyAdjacentCells(cellNumber, currentPath.getLastHighlightedCell()) ||
                        quiz.diagonallyAdjacentsCells(cellNumber, currentPath.getLastHighlightedCell()));
            }
        }
    }

    @Override
    public int isCorrectCombination(Quiz quiz, SolutionPath currentPath) {
        Log.e("Validator : ", "ISCorrect Combination :");
        if (currentPath.getNbPoints() > 1) {

            // Only paths of two or more cells are checked; the concatenated values are looked up
            // and the first matching index not yet found is returned, else -1.
            List<Integer> found = quiz.findSearchedValue(currentPath.sum(quiz));
            Log.e("Validator : ", "found :" + found.size());
            for (int i: found) {
                Log.e("Validator : ", "Correct Combination :" + quiz.getCells()[0]);
                if (!quiz.containsFoundCell(i))
                    return i;
            }
        }
        return -1;
    }
}
