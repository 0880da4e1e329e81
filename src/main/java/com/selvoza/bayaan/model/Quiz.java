/*
 * Keeps the state of one grid word puzzle: the cell letters and searched entries from BaseQuiz,
 * the paths the player has drawn and matched, the per-cell highlight colors, and the listeners the
 * UI registers. Touches arrive through cellTouched, which grows or shrinks the current path once
 * the validator accepts the step. The gesture ends in cellTouchingEnded, which asks the validator
 * which entry the path matches, then keeps the path, colors its cells and records the found index.
 * When a match leaves entries unfound, a background task is submitted that computes a combination
 * of cell paths from the quiz id, the entry count and a snapshot of the found paths, and
 * getCombination blocks on it. Static factories build quizzes or QuizObject arrays by writing each
 * entry's letters along chosen paths.
 */
package com.selvoza.bayaan.model;

import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;

import com.selvoza.bayaan.dao.GameDAO;
import com.selvoza.bayaan.pathvalidator.NoOverlayPathValidator;
import com.selvoza.bayaan.pathvalidator.PathValidator;
import com.selvoza.bayaan.ui.listener.CellTouchingListener;
import com.selvoza.bayaan.ui.listener.GridChangesListener;
import com.selvoza.bayaan.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implements the touch listener itself, so grid views feed touch events straight into the path
 * logic below.
 */
public class Quiz extends BaseQuiz implements CellTouchingListener, Serializable {

	/**
	 * The path drawn by the gesture in progress: null between gestures, created on the first
	 * accepted touch and cleared when the touch ends.
	 */
	private SolutionPath mCurrentSolutionPath;
	/**
	 * Correct paths in the order they were found; element k pairs with element k of mSumFoundList,
	 * and getCodeMap relies on that alignment.
	 */
	private ArrayList<SolutionPath> mSumPathList; // Contains the sum path

	private PathValidator mPathValidator;
	/**
	 * Set from the number of searched entries, so the grid is laid out with one column per entry;
	 * the row count is derived from it by division.
	 */
	private int mNbColumns;
	
	/**
	 * Result of the latest combination search; each findCombination call replaces it, so
	 * getCombination always waits on the newest task.
	 */
	private Future<List<Integer>[]> mCombination;

	/**
	 * When several found paths share a cell, their colors are composited in that cell by
	 * addCellColor.
	 */
	private MyColor[] mCellsColors; // Contains the cells colors or null if
	// the cell isn't highlighted
	private MyColor[] mObjectivesColors;
	private ColorGenerator mColorGenerator;

	/**
	 * Only the five-argument constructor sets this, so it stays 0 otherwise; cellTouchingEnded
	 * checks it for the range 26 to 30.
	 */
	private int mGame;
	
	private List<GridChangesListener> mGridChangesListeners;
	
	// mSumFoundList keep track of searched sum found in the right order
	private LinkedList<Integer> mSumFoundList;

    private static int sNbRemainingHints;
    private static GameDAO sGameDAO;

    private int mRemainingTime;

    private Map<String[], String[]> mQuestionAnswer;

    /**
     * The two display modes exclude each other: showAllSolutions and showSolutionsStarts each set
     * one flag and clear the other, and cellTouchingEnded reapplies the active mode with a fresh
     * combination after each match.
     */
    private boolean mShowAllSolutions = false;
    private boolean mShowSolutionsStarts = false;

    /**
     * Leaves every field at its default, with all lists and arrays unset.
     */
    public Quiz() {

    }

	public Quiz(int id, String[] cells, String[] searched, String[] synonyms) {
		super(id, cells, searched, synonyms);

		// Example: 3 searched entries and 9 cells give 3 columns and, through getNbRows, 3 rows.
		mNbColumns = searched.length;

		mCellsColors = new MyColor[cells.length];
		mColorGenerator = new ColorGenerator();

		mSumPathList = new ArrayList<>(searched.length);

		mSumFoundList = new LinkedList<>();
		mPathValidator = new NoOverlayPathValidator();

		mGridChangesListeners = new LinkedList<>();

		// Objective i keeps the i-th color from the generator for the life of the quiz, and any
		// path matching entry i is drawn in it.
		mObjectivesColors = new MyColor[searched.length];
		for (int i = 0; i < mObjectivesColors.length; i++) {
			mObjectivesColors[i] = mColorGenerator.getNextColor();
		}

		// Must come after mSumPathList and mSumFoundList are assigned, because findCombination
		// reads them through getCodeMap. At this point no path is kept yet, so the map passed is
		// null.
		findCombination();
	}

	/**
	 * Same setup as the four-argument form, plus the game number that drives per-game behaviour at
	 * the end of a gesture.
	 */
	public Quiz(int id, String[] cells, String[] searched, String[] synonyms, int game) {
		this(id, cells, searched, synonyms);

		mGame = game;
	}

    /**
     * Blocks until the latest search finishes; if the wait is interrupted or the task threw, it
     * prints the trace and returns null.
     */
    public List<Integer>[] getCombination() {
        try {
            return mCombination.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    public MyColor getCellColor(int index) {
		return mCellsColors[index];
	}

	public MyColor getObjectiveColor(int index) {
		return mObjectivesColors[index];
	}

	/**
	 * A cell's first color is composited onto a white and gray base; later colors are composited
	 * onto the accumulated result.
	 */
	public void addCellColor(int index, MyColor color) {
		if (mCellsColors[index] == null) {
			mCellsColors[index] = new MyColor(Color.WHITE, Color.GRAY);
		}

		mCellsColors[index] = MyColor.compositeColor(mCellsColors[index], color);
	}

	/**
	 * A null entry marks the cell as not highlighted.
	 */
	public void clearCellColor(int index) {
		mCellsColors[index] = null;
	}

	/**
	 * Compares position by position with List.equals, so both the order of entries and the cell
	 * order within each path must match; a length mismatch returns false at once.
	 */
	public static boolean similarCombinations(List<Integer>[] c1, List<Integer>[] c2) {
		if (c1.length != c2.length) {
			return false;
		}

		for (int i = 0; i < c1.length; i++) {
			if (!c1[i].equals(c2[i])) {
				return false;
			}
		}

		return true;
	}

	public ColorGenerator getColorGenerator() {
		return mColorGenerator;
	}

	/**
	 * Generate the map of pair <foundSearchedIndex, solutionPathCode> according
	 * to the current grid
	 * 
	 * @return the map, or null if no solution path was found yet
	 */
	public Map<Integer, Long> getCodeMap() {
		int index = 0;

		Map<Integer, Long> map = new HashMap<>();

		// Returns null rather than an empty map when nothing has been found; this is the value the
		// constructor's first search receives.
		if (mSumPathList.isEmpty()) {
			return null;
		}
		
		// Keys are entry indices in found order and the k-th key gets the k-th kept path's code,
		// e.g. found order [2, 0] maps 2 to the first path's code and 0 to the second's.
		for (Integer sumFound : mSumFoundList) {
			map.put(sumFound, mSumPathList.get(index).getCode());
			index++;
		}

		return map;
	}

	/**
	 * Walks indices in ascending order, so the result is sorted whatever the find order was, e.g.
	 * found order [2, 0] yields [0, 2].
	 */
	public List<Integer> getFoundValues() {
		List<Integer> values = new ArrayList<>();
		
		for (int i = 0; i < mSearched.length; i++) {
			if (mSumFoundList.contains(i)) {
				values.add(i);
			}
		}

		return values;
	}

    /**
     * Lowest entry index not yet found, or null once every entry is found.
     */
    public Integer getUnfoundValue() {
        for (int i = 0; i < mSearched.length; i++) {
            if (!mSumFoundList.contains(i)) {
                return i;
            }
        }

        return null;
    }

    /**
     * Like the version above, but only entries whose text contains the letter at the given cell
     * qualify; null when none does.
     */
    public Integer getUnfoundValue(int index) {
        for (int i = 0; i < mSearched.length; i++) {
            if (!mSumFoundList.contains(i) && mSearched[i].contains(mCells[index])) {
                return i;
            }
        }

        return null;
    }

	public int getNbColumns() {
		return mNbColumns;
	}

	/**
	 * Integer division, e.g. 16 cells over 4 columns give 4 rows.
	 */
	public int getNbRows() {
		return mCells.length / mNbColumns;
	}

	/**
	 * Steps the validator rejects are dropped entirely. The first accepted touch of a gesture
	 * starts a new path and tells listeners to stop any shown solution; later touches add a cell
	 * not yet in the path, while touching a cell already in it removes the path's last cell,
	 * whichever cell that is.
	 */
	@Override
	public void cellTouched(Point position, int index) {
		if (!mPathValidator.isValidStep(this, index)) {
			return;
		}

		if (mCurrentSolutionPath == null) {
			mCurrentSolutionPath = new SolutionPath();
			mCurrentSolutionPath.addPoint(position, index);
            for (GridChangesListener gridChangesListener : mGridChangesListeners) {
                gridChangesListener.stopShowSolution();
                gridChangesListener.cellSelected();
            }
		} else {
			applyPoint(position, index, !mCurrentSolutionPath.containsHighlightedCell(index));
		}
	}

	private void addPoint(Point position, int index) {
		mCurrentSolutionPath.addPoint(position, index);

        for (GridChangesListener gridChangesListener : mGridChangesListeners) {
			gridChangesListener.cellSelected();
		}

	}

	/**
	 * A removal reports the index returned by removeLastCell to listeners, not the index that was
	 * touched.
	 */
	private void applyPoint(Point position, int index, boolean add) {
		if (add) {
			addPoint(position, index);
		} else {
			int removedIndex = mCurrentSolutionPath.removeLastCell();

            for (GridChangesListener gridChangesListener : mGridChangesListeners) {
                gridChangesListener.cellDiscarded(removedIndex);
            }
		}
	}

	public boolean isFinished() {
		return mSumFoundList.size() == mSearched.length;
	}

	/**
	 * Called from the constructor and after each match that leaves entries unfound.
	 */
	private void findCombination() {
		// The map is taken here, on the thread that keeps the paths, so the task never reads the
		// lists while a new path is added.
		final Map<Integer, Long> codeMap = getCodeMap();
		// The task captures only the snapshot map, the id and the entry count, and its result
		// reaches callers through the Future in mCombination.
		Callable<List<Integer>[]> callable = new Callable<List<Integer>[]>() {

			@Override
			public List<Integer>[] call() throws Exception {
				return Utilities.getCombination(getId(), getNbSearched(), codeMap);
			}
		};

		// Each search gets its own single-thread executor.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		mCombination = executor.submit(callable);
		// The submitted task still runs; the thread ends after it.
		executor.shutdown();
		
	}

	/**
	 * The current path is cleared before validation, so a touch arriving during the callbacks
	 * below starts a fresh path.
	 */
	@Override
	public void cellTouchingEnded() {
		if (mCurrentSolutionPath != null) {
			SolutionPath prevSolutionPath = mCurrentSolutionPath;
			mCurrentSolutionPath = null;

			// Check if solution valid
			int index = mPathValidator.isCorrectCombination(this, prevSolutionPath);
			// -1 means no entry matched; the path is then discarded and handed to listeners
			// through failingCellSelection.
			if (index != -1) {

				prevSolutionPath.setColor(mObjectivesColors[index]);

				// Keep the path if it is correct
				mSumPathList.add(prevSolutionPath);
				
				// Change background-color of all cells associated to this objectif
				Iterator<Integer> indexIterator = prevSolutionPath.getHighlightedCellsIterator();

				while (indexIterator.hasNext()) {
					addCellColor(indexIterator.next(), prevSolutionPath.getColor());
				}

				// The found index is appended right after its path was added, keeping the two
				// lists aligned for getCodeMap.
				mSumFoundList.add(index);
				// A new search runs only while entries remain; after the last match mCombination
				// keeps its previous result.
				if (mSearched.length != mSumFoundList.size()) {
					findCombination();
				}


	            // getCombination blocks, so it runs in doInBackground; onPostExecute then runs on
	            // the UI thread and redraws in whichever mode is active.
	            if (mShowAllSolutions || mShowSolutionsStarts) {
	                new AsyncTask<Void, Void, List<Integer>[]>() {
	                    @Override
	                    protected List<Integer>[] doInBackground(Void... voids) {
	                        return getCombination();
	                    }

	                    @Override
	                    protected void onPostExecute(List<Integer>[] combination) {
	                        if (mShowAllSolutions) {
	                            showAllSolutions(combination);
	                        }
	                        else {
	                            showSolutionsStarts(combination);
	                        }
	                    }
	                }.execute();
	            }

	            for (GridChangesListener gridChangesListener : mGridChangesListeners) {
					gridChangesListener.successfulCellSelection();
				}

				// On the final match, quizCompleted follows successfulCellSelection.
				if (mSearched.length == mSumFoundList.size()) {
					for (GridChangesListener gridChangesListener : mGridChangesListeners) {
						gridChangesListener.quizCompleted();
					}
				}
			}
			else {
				for (GridChangesListener gridChangesListener : mGridChangesListeners) {
					gridChangesListener.failingCellSelection(prevSolutionPath);
				}
			}
		}

		// Runs after every gesture end, even one with no path. For games 26 to 30 it shows the
		// path of the lowest unfound entry, blocking on getCombination on this thread, e.g. with
		// entry 0 found out of 3 it shows combination[1].
		if (mSumFoundList.size() != mSearched.length) {
			// Games 26 to 30 show the solution of the next unfound value
			if (mGame > 25 && mGame < 31) {
				showSolution(getCombination()[getUnfoundValue()]);
			}
		}

	}

	public SolutionPath getCurrentSolutionPath() {
		return mCurrentSolutionPath;
	}

	/**
	 * Check whether two cells are next to each other on the same row or
	 * on the same column.
	 * 
	 * @param index1 search cell index
	 * @param index2 search cell index
	 * @return true index1 and index2 are adjacent, else false
	 */
	public boolean verticallyOrHorizontallyAdjacentCells(int index1, int index2) {
		// Orders the two indices so that index1 is the smaller.
		int first = (index1 < index2) ? index1 : index2;
		index2 = (first == index1) ? index2 : index1;
		index1 = first;

		// The right neighbour is index1 + 1 unless index2 starts a new row, and the lower
		// neighbour is index1 + columns. With 3 columns, 2 and 3 are not adjacent because 3 % 3 ==
		// 0, while 1 and 4 are.
		return ((index1 == index2 - 1) && (index2 % mNbColumns != 0) || index1 == index2 - mNbColumns);
	}

	/**
	 * After ordering, the rows must differ by exactly one and the columns by one, e.g. with 3
	 * columns cells 0 and 4 (row 0 col 0, row 1 col 1) pass, while 2 and 3 (row 0 col 2, row 1 col
	 * 0) fail.
	 */
	public boolean diagonallyAdjacentsCells(int index1, int index2) {
		int first = (index1 < index2) ? index1 : index2;
		index2 = (first == index1) ? index2 : index1;
		index1 = first;

		int indexColumn1 = index1 % mNbColumns;
		int indexColumn2 = index2 % mNbColumns;

		int row1 = index1 / mNbColumns;
		int row2 = index2 / mNbColumns;

		return row1 == row2 - 1
				&& (indexColumn1 == indexColumn2 - 1 || indexColumn1 == indexColumn2 + 1);
	}

	/**
	 * Adds up the integers the highlighted-cells iterator yields, e.g. cells 1, 2 and 5 give 8.
	 */
	public int getSolutionPathSum(SolutionPath solutionPath) {
		int sum = 0;

		Iterator<Integer> indexIterator = solutionPath.getHighlightedCellsIterator();
		
		while (indexIterator.hasNext()) {
			sum += indexIterator.next();
		}

		return sum;
	}

	public int getNbCells() {
		return mCells.length;
	}

	public String getCellValue(int index) {
		return mCells[index];
	}

	/**
	 * The listener receives the quiz before it is registered, so it can already query it on its
	 * first callback.
	 */
	public void addGridChangesListener(GridChangesListener gridChangesListener) {
		gridChangesListener.setQuiz(this);
		mGridChangesListeners.add(gridChangesListener);
	}

	public Iterator<SolutionPath> getSolutionPathIterator() {
		return mSumPathList.iterator();
	}
	
	/**
	 * Needs at least one kept path, since get(-1) throws on an empty list.
	 */
	public SolutionPath getLastSolutionPath() {
		return mSumPathList.get(mSumPathList.size()-1);
	}

	/**
	 * Hands out the live list itself, so changes made by a caller show up in this quiz.
	 */
	public ArrayList<SolutionPath> getAllSolutionPaths() {
		return mSumPathList;
	}

	public int getNbSearched() {
		return mSearched.length;
	}

	public String getSearchedValue(int index) {
		return mSearched[index];
	}

    public String getSearchedSynonym(int index) {
        return mSynonym[index];
    }

	/**
	 * Every entry index whose text equals the given string, in ascending order; duplicate entries
	 * yield several indices and no match yields an empty list.
	 */
	public List<Integer> findSearchedValue(String sum) {
		List<Integer> objectifList = new LinkedList<>();
		
		for (int i = 0; i < mSearched.length; i++) {
			if (mSearched[i].equals(sum)) {
				objectifList.add(i);
			}
		}

		return objectifList;
	}

	/**
	 * Index of the most recently found entry; LinkedList.getLast throws NoSuchElementException
	 * when nothing is found yet.
	 */
	public Integer getLastFoundCell() {
		return mSumFoundList.getLast();
	}

	public boolean containsFoundCell(int index) {
		return mSumFoundList.contains(index);
	}

	/**
	 * @param index cell index
	 * @param objective Found objective val
	 */
    public void hint(int index, int objective) {

        for (GridChangesListener gridChangesListener : mGridChangesListeners) {
            gridChangesListener.hint(index, objective);
        }
    }

	public void showSolution(List<Integer> values) {
		for (GridChangesListener gridChangesListener : mGridChangesListeners) {
			gridChangesListener.startShowSolution(values);
		}
	}

    /**
     * Sets the mode flags first, so later matches in cellTouchingEnded keep refreshing this view.
     */
    public void showAllSolutions(List<Integer>[] combination) {
        mShowSolutionsStarts = false;
        mShowAllSolutions = true;

        for (GridChangesListener gridChangesListener : mGridChangesListeners) {
            gridChangesListener.showAllSolutions(combination);
        }
    }

    public void showSolutionsStarts(List<Integer>[] combination) {
        mShowAllSolutions = false;
        mShowSolutionsStarts = true;

        for (GridChangesListener gridChangesListener : mGridChangesListeners) {
            gridChangesListener.showSolutionsStarts(combination);
        }
    }

    public void recycle() {
        for (GridChangesListener gridChangesListener : mGridChangesListeners) {
            gridChangesListener.recycle();
        }
    }
	
	/**
	 * The board has boardSize squared cells, and letter j of entry i goes to cell paths[i][j], so
	 * each entry needs at least as many letters as its path has cells. Cells on no path stay null.
	 * With exactly three entries the given paths are replaced by a random combination. The game
	 * number becomes the quiz id, and mGame stays unset.
	 */
	public static Quiz createRandomQuiz (int game, int boardSize, String[] search, String[] synonym, List<Integer>[] paths) {
		String[] cells = new String[boardSize*boardSize];
		// this solution is used for matrices where there is a choice of three sums
		if(search.length==3) {
			paths = Utilities.getRandomCombination(search);
		    for (int i = 0 ; i < paths.length ; i++ ) {
		    		for (int j = 0 ;j < paths[i].size() ; j++ ) {
		    			cells[paths[i].get(j)] = search[i].charAt(j)+"";
		    		}
		    }
		    
		}
		else {
		    for (int i = 0 ; i < paths.length ; i++ ) {
		    	for (int j = 0 ;j < paths[i].size() ; j++ ) {
		    		cells[paths[i].get(j)] = search[i].charAt(j)+"";
		    	 }
		    }
		}
		return new Quiz(game, cells, search, synonym);
	}
	@Override
	public String[] getCells() {
		return mCells;
	}

	@Override
	public String[] getSearched() {
		return mSearched;
	}

    /**
     * Ignores its arguments and returns a quiz built by the empty constructor.
     */
    public static Quiz createRandomQuiz(int game, int[] line, int boardSize) {
	    return new Quiz();
    }

	/**
	 * Always returns five slots, all null for board sizes other than 3, 6 and 7. The placeholder
	 * entries only set path lengths for getRandomCombination, then sum replaces each entry with a
	 * random sum and synonym of its path's length, and the sum's letters are written along the
	 * path.
	 */
	public static QuizObject[] createRandomArrayQuiz(int boardSize) {
        //shuffles the sum between 3, 4
        QuizObject[] quizObjects = new QuizObject[5];
        if (boardSize == 3) {
            for (int i = 0; i < 5; i++) {
                // interchange between two sums
                String[] search = new String[3];
                String[] cells = new String[9];

                // (int) (Math.random() * 2) + 3 is 3 or 4 with equal odds; 3 picks three equal
                // lengths, and 4 picks lengths 4, 3 and 2.
                if ((int) (Math.random() * 2) + 3 == 3) {
                    for (int j = 0; j < 3; j++) {
                        search[j] = "aaa";
                    }
                } else {
                    search[0] = "aaaa";
                    search[1] = "aaa";
                    search[2] = "aa";
                }
                List<Integer>[] paths = Utilities.getRandomCombination(search);

                String[] synonyms = new String[3];
                for (int j = 0; j < 3; j++) {
                    String[] array = sum(paths[j]);
                    search[j] = array[0];
                    synonyms[j] = array[1];
                }
                for (int j = 0; j < paths.length; j++) {
                    for (int k = 0; k < paths[j].size(); k++) {
                        cells[paths[j].get(k)] = search[j].charAt(k) + "";
                    }
                }
                quizObjects[i] = new QuizObject(cells, search, synonyms);
            }
        } else if (boardSize == 6) {
            // The first three slots are built the same way as for size 3, and the loop at the
            // bottom fills the last two with four-entry, 16-cell grids.
            for (int i = 0; i < 3; i++) {
                String[] search = new String[3];
                String[] cells = new String[9];
                search[2] = "a";
                if ((int) (Math.random() * 2) + 3 == 3) {
                    for (int j = 0; j < 3; j++) {
                        search[j] = "aaa";
                    }
                } else {
                    search[0] = "aaaa";
                    search[1] = "aaa";
                    search[2] = "aa";
                }
                List<Integer>[] paths = Utilities.getRandomCombination(search);


                String[] synonyms = new String[3];
                for (int j = 0; j < 3; j++) {
                    String[] array = sum(paths[j]);
                    search[j] = array[0];
                    synonyms[j] = array[1];
                }
                for (int j = 0; j < paths.length; j++) {
                    for (int k = 0; k < paths[j].size(); k++) {
                        cells[paths[j].get(k)] = search[j].charAt(k) + "";
                    }
                }
                quizObjects[i] = new QuizObject(cells, search, synonyms);
            }
            for (int i = 3; i < 5; i++) {
                String[] cells = new String[16];
                List<Integer>[] paths = Utilities.getRandomCombination(new String[4]);
                String[] search = new String[4];
                String[] synonyms = new String[4];

                for (int j = 0; j < 4; j++) {
                    String[] array = sum(paths[j]);
                    search[j] = array[0];
                    synonyms[j] = array[1];
                }
                for (int j = 0; j < paths.length; j++) {
                    for (int k = 0; k < paths[j].size(); k++) {
                        cells[paths[j].get(k)] = search[j].charAt(k) + "";
                    }
                }
                quizObjects[i] = new QuizObject(cells, search, synonyms);
            }
        } else if (boardSize == 7) {
            // All five slots get four-entry grids of 16 cells.
            for (int i = 0; i < 5; i++) {
                String[] cells = new String[16];
                List<Integer>[] paths = Utilities.getRandomCombination(new String[4]);
                String[] search = new String[4];
                String[] synonyms = new String[4];

                for (int j = 0; j < 4; j++) {
                    String[] array = sum(paths[j]);
                    search[j] = array[0];
                    synonyms[j] = array[1];
                }
                for (int j = 0; j < paths.length; j++) {
                    for (int k = 0; k < paths[j].size(); k++) {
                        cells[paths[j].get(k)] = search[j].charAt(k) + "";
                    }
                }
                quizObjects[i] = new QuizObject(cells, search, synonyms);
            }
        }
        return quizObjects;
    }
	
	/**
	 * For paths of 2 to 8 cells it draws from the Utilities table of that length; callers use
	 * element 0 as the entry text and element 1 as its synonym. Any other length returns the fresh
	 * two-element array, both elements null.
	 */
	private static String[] sum(List<Integer> listPath) {
		Utilities util = new Utilities();

        String[] result = new String[2];

        if (listPath.size() == 2) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym2);
        }
        else if (listPath.size() == 3) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym3);
        }
        else if (listPath.size() == 4) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym4);
        }
        else if (listPath.size() == 5) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym5);
        }
        else if (listPath.size() == 6) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym6);
        }
        else if (listPath.size() == 7) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym7);
        }
        else if (listPath.size() == 8) {
            result = Utilities.getNSizeSum_Synonym(util.mSum_synonym8);
        }
		
		return result;
	}

	

}
