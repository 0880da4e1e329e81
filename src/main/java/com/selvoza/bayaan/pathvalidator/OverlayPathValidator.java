/*
 * Applies the same step and combination rules as the no-overlay validator but never checks the
 * quiz's stored solution paths, so a new path may cross cells already used.
 */
package com.selvoza.bayaan.pathvalidator;

import android.util.Log;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;

import java.util.List;

public class OverlayPathValidator implements PathValidator {


    @Override
    public boolean isValidStep(Quiz quiz, int cellNumber) {
        Log.e("Validator : ", "Correct STEP :" + cellNumber);
        SolutionPath currentPath = quiz.getCurrentSolutionPath();

        if (currentPath == null) {
            return true;
        } else {
            // The cell is already in the current path
            if (currentPath.containsHighlightedCell(cellNumber)) {
                // Stepping onto an already visited cell is accepted only as a step back onto the
                // previous cell; the count check keeps that lookup in range.
                return (currentPath.getNbPoints() > 1 &&
                        currentPath.getBeforeLastHighlightedCell() == cellNumber);
            } else { // The cell is not in the current path
                return (quiz.verticallyOrHorizontallyAdjacentCells(cellNumber, currentPath.getLastHighlightedCell()) ||
                        quiz.diagonallyAdjacentsCells(cellNumber, currentPath.getLastHighlightedCell()));
            }

        }
    }

    @Override
    public int isCorrectCombination(Quiz quiz, SolutionPath currentPath) {
        if (currentPath.getNbPoints() > 1) {

            String sum = currentPath.sum(quiz);
            Log.e("Validator : ", "Correct Combination :" + sum);
            List<Integer> found = quiz.findSearchedValue(sum);

            for (int i: found) {
                    // Returns the first index for the value that the quiz has not marked found, so
                    // a repeated value maps to its next unfound occurrence; -1 otherwise.
                    if (!quiz.containsFoundCell(i))
                        return i;
            }
        }
        return -1;
    }
}
