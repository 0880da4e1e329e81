/*
 * Contract for rule sets that accept drag steps and match finished paths against the quiz.
 */
package com.selvoza.bayaan.pathvalidator;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;

public interface PathValidator {
    public boolean isValidStep(Quiz quiz, int nextCellNumber);

    public int isCorrectCombination(Quiz quiz, SolutionPath currentPath);
}
