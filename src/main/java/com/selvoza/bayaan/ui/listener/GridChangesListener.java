/*
 * Callbacks a play grid reports: hints, discarded and selected cells, successful or failing
 * selections, quiz assignment, showing and stopping solutions, quiz completion and recycling.
 */
package com.selvoza.bayaan.ui.listener;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;

import java.util.List;

public interface GridChangesListener {
    void hint(int rightIndex, int rightStartIndex);

    void cellDiscarded(int rightIndex);

    void cellSelected();

    void successfulCellSelection();

    void failingCellSelection(SolutionPath solutionPath);

    void setQuiz(Quiz quiz);

    void startShowSolution(List<Integer> rightSolution);

    void stopShowSolution();

    void showAllSolutions(List<Integer>[] rightSolutions);

    void showSolutionsStarts(List<Integer>[] solutionsStarts);

    void quizCompleted();

    void recycle();
}
