/*
 * Builds a random layout on a 5x5 grid whose cells are numbered 0 to 24 row by row: three
 * connected regions are grown with makeCombination, and the leftover cells must form one chain of
 * king-move neighbours found by check_using_dfs. Each next region is seeded from a cell left with
 * exactly one free neighbour, or else from verifiedNextCell. mFullCells is a 25-bit mask of free
 * cells that setAZero clears cell by cell. makeCombination, nextCell and nextWatchout read it to
 * reject growth that would leave a cell with no free neighbour. Any dead end aborts construction
 * with LoopException; the result is read through getAllCombinations.
 */
package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;
import java.util.List;

public class GameGenerator5x5 {
    /**
     * Target size of each region; index 2 is overwritten in the constructor, and index 3 is set
     * only when the first size is 4.
     */
    int[] mCombinationsSize = new int[4];
    /**
     * Free-cell mask starting with all 25 bits set, one per cell; a cleared bit means the cell is
     * taken.
     */
    Integer mFullCells = Integer.parseInt("1111111111111111111111111", 2);
    /**
     * Regions in the order they are finished, with the leftover path appended last; temporary seed
     * lists are inserted and removed along the way.
     */
    List<ArrayList<Integer>> mAllCombinations = new ArrayList<ArrayList<Integer>>();

    /**
     * Throws LoopException when a bounded run of random draws fails or the leftover cells admit no
     * single path, so no instance is produced in those cases.
     */
    public GameGenerator5x5() throws LoopException {
        setCombinationSize();
        Cell5x5 Cells = new Cell5x5();
        ArrayList<Integer> AllCells = Cells.getAllCells();
        ArrayList<Integer> Combinations = new ArrayList<Integer>();
        //pick a random cell
        Combinations.add((int) (Math.random() * 25));
        //mark the first cell as used
        mFullCells = setAZero(mFullCells, Combinations.get(Combinations.size() - 1));


        Integer watchout = 0;

        // Grows the first region from the random cell to mCombinationsSize[0] cells; the same list
        // comes back with the marker cell (one free neighbour) or -1 as its last element, popped
        // just below.
        Combinations = makeCombination(Combinations, Cells, mFullCells, mCombinationsSize[0], 0);
        int m = Combinations.get(Combinations.size() - 1);
        Combinations.remove(Combinations.size() - 1);

        //add it to all Combinations
        mAllCombinations.add(Combinations);

        mAllCombinations.add(new ArrayList<Integer>());
        int j = 0, draws = 0;
        Boolean checkNext = false; //true when a neighbour of m with exactly one free neighbour closed the second Combinations
        // A cell with exactly one free neighbour must share a region with it, so m seeds the
        // second region and is paired with a random neighbour outside the first region, within 30
        // draws.
        if (m >= 0) {
            System.out.println("GG4 40 : ");
            mAllCombinations.get(1).add(m);

            while (j == 0 || Combinations.contains(m + j)) {

                j = orientation(m, Cells);

                draws++;
                if (draws == 30) throw new LoopException();
            }

            // m + j is marked taken before its own free neighbours are counted.
            mFullCells = setAZero(mFullCells, m + j);
            // If the chosen neighbour now has a single free neighbour, the pair m, m + j is closed
            // as a two-cell second region, and the third region is seeded at once by
            // verifiedNextCell from the first two regions together.
            if (Integer.bitCount(mFullCells & Cells.getAdjacentes()[m + j]) == 1) {
                checkNext = true;
                mAllCombinations.get(1).add(m + j);
                // The pair counts as taken, so no later region starts on or grows over it.
                mFullCells = setAZero(mFullCells, m);
                Combinations = (ArrayList<Integer>) union(new ArrayList<Integer>(Combinations), mAllCombinations.get(1));
                m = verifiedNextCell(Combinations, Cells, watchout, -5);
                if (mAllCombinations.size() == 2)
                    mAllCombinations.add(new ArrayList<Integer>());
                mAllCombinations.get(2).add(m);
            }
        } else {
            // No forced cell: the second region starts from a free neighbour of the first region
            // that leaves the other cells with a free neighbour.
            m = verifiedNextCell(Combinations, Cells, watchout, -5);
        }

        ArrayList<Integer> firstCells = new ArrayList<Integer>();
        ArrayList<Integer> grownCells = new ArrayList<Integer>();
        ArrayList<Integer> seedCells = new ArrayList<Integer>();
        // union appends into firstCells and returns a copy, so grownCells holds the cells taken so
        // far; when the second region still has to grow, its seed goes last so that
        // makeCombination extends from it.
        grownCells = (ArrayList<Integer>) union(firstCells, Combinations);
        mFullCells = setAZero(mFullCells, m);

        if (checkNext == false) {
            seedCells.add(m);
            grownCells = (ArrayList<Integer>) union(grownCells, seedCells);
        }

        int a = mCombinationsSize[0];
        if (!checkNext) {

            // Drops the seed list at index 1, or the empty one added when m was -1; the grown
            // second region takes its place below.
            mAllCombinations.remove(1);

            System.out.println("the size r " + a);

            // Grows from the seed placed last in grownCells; the returned list still contains the
            // first region, which is removed from Temp below.
            Combinations = makeCombination(grownCells, Cells, mFullCells, mCombinationsSize[1], a);

            m = Combinations.get(Combinations.size() - 1);
            Combinations.remove(Combinations.size() - 1);
            ArrayList<Integer> Temp = new ArrayList<Integer>();
            Temp = (ArrayList<Integer>) union(Temp, Combinations);
            Temp.removeAll(mAllCombinations.get(0));
            mAllCombinations.add(Temp);
        }

        j = 0;
        draws = 0;
        mAllCombinations.add(new ArrayList<Integer>());
        /*******************second Combinations done******************************/
        Boolean checkNext2 = false;
        // Same forced-cell rule as for the second region, now checked against both finished
        // regions, which Combinations holds here.
        if (m >= 0 && !checkNext) {
            mAllCombinations.get(2).add(m);
            /*************then we go to get an adjacent Combinations using the previous loop******************/
            while (j == 0 || Combinations.contains(m + j)) {

                j = orientation(m, Cells);

                draws++;
                if (draws == 30) throw new LoopException();
            }
            mFullCells = setAZero(mFullCells, m + j);
            if (Integer.bitCount(mFullCells & Cells.getAdjacentes()[m + j]) == 1) {
                checkNext2 = true;
                mAllCombinations.get(2).add(m + j);
            }
        } else {
            if (!checkNext) {
                m = (verifiedNextCell(Combinations, Cells, watchout, -5));
                mAllCombinations.get(2).add(m);
            }
        }

        // The third seed is marked taken in every branch before the third region grows.
        mFullCells = setAZero(mFullCells, m);

        if (!checkNext2) {

            ArrayList<Integer> Temp = new ArrayList<Integer>();
            Temp = (ArrayList<Integer>) union(new ArrayList<Integer>(), Combinations);
            Temp = (ArrayList<Integer>) union(Temp, new ArrayList<Integer>(mAllCombinations.get(2)));
            mAllCombinations.remove(2);

            //the third Combinations gets 4 cells when the first two use fewer than 10
            if (mCombinationsSize[0] + mCombinationsSize[1] < 10) mCombinationsSize[2] = 4;
            else mCombinationsSize[2] = 3;
            // Grows from the third seed, which is last in Temp after both finished regions.
            // Example: sizes 5 and 4 sum to 9, below 10, so the third region gets 4 cells.
            Combinations = makeCombination(Temp, Cells, mFullCells, mCombinationsSize[2], mCombinationsSize[0] + mCombinationsSize[1]);

            // Drops the marker cell; removing the first two regions then leaves only the third
            // region's cells.
            Combinations.remove(Combinations.size() - 1);

            Combinations.removeAll(mAllCombinations.get(0));
            Combinations.removeAll(mAllCombinations.get(1));
            // Removes up to two empty placeholder lists, such as the one added after an
            // early-closed pair, so that the third region ends up at index 2.
            for (int i = 0; i < mAllCombinations.size(); i++) {
                if (mAllCombinations.get(i).size() == 0) {
                    mAllCombinations.remove(i);
                    for (int k = 0; k < mAllCombinations.size(); k++) {
                        if (mAllCombinations.get(k).size() == 0) {
                            mAllCombinations.remove(k);
                            break;
                        }
                    }
                    break;

                }
            }

            mAllCombinations.add(Combinations);
        }

        ArrayList<Integer> allCells = new ArrayList<Integer>();
        allCells.addAll(mAllCombinations.get(0));
        allCells.addAll(mAllCombinations.get(1));
        allCells.addAll(mAllCombinations.get(2));

        //the remaining cells must form one connected path
        AllCells.removeAll(mAllCombinations.get(0));
        AllCells.removeAll(mAllCombinations.get(1));
        AllCells.removeAll(mAllCombinations.get(2));


        // Returns the leftover cells ordered so that consecutive cells are neighbours, or an empty
        // list if no such order exists.
        ArrayList<Integer> lastPath = check_using_dfs(AllCells);
        if (lastPath.size() == 0) {
            throw new LoopException();
        }
        // The path is stored last, after the three regions.
        mAllCombinations.add(lastPath);


    }


    public List<ArrayList<Integer>> getAllCombinations() {
        return mAllCombinations;
    }

    public Integer nextCell(ArrayList<Integer> Combination, Cell5x5 cells, int m) {
        // Starts from cell m when m >= 0, else from a random region cell. It redraws random region
        // cells while the start has no free neighbour in mFullCells, then adds a random neighbour
        // offset that lands outside the region.
        Integer next = Combination.get((int) (Combination.size() * Math.random()));

        if (m >= 0)
            next = m;
        while ((Integer.bitCount(cells.getAdjacentes()[next] & mFullCells) == 0)) {
            next = Combination.get((int) (Combination.size() * Math.random()));
        }

        int j = 0;
        while (j == 0 || Combination.contains(next + j)) {
            j = orientation(next, cells);
        }

        return next + j;
    }

    //returns the free neighbours left for a free cell once candidate is taken; zero means some cell got cut off
    public Integer nextWatchout(Integer candidate, Cell5x5 cells, ArrayList<Integer> combFinal, Integer watchout) {

        // Only this local copy loses the candidate; mFullCells is unchanged. The scan stops at the
        // first cell left with no free neighbours, so a nonzero result is the last scanned cell's
        // free-neighbour mask. If no cell is scanned, the passed-in watchout comes back.
        Integer fullCellsWithoutCandidate = setAZero(mFullCells, candidate);
        for (int i = 0; i < cells.getAdjacentes().length; i++) {
            Integer neigh = cells.getAdjacentes()[i];
            if (!combFinal.contains(i)) {
                if (i == candidate) {

                } else {
                    watchout = neigh & fullCellsWithoutCandidate;
                    if (Integer.bitCount(watchout) == 0) break;
                }

            }
        }
        return watchout;
    }

    public Integer verifiedNextCell(ArrayList<Integer> Combination, Cell5x5 cells, Integer watchout, int m) throws LoopException {
        // Draws up to 20 candidates from nextCell and returns the first one that nextWatchout
        // accepts; reassigning watchout here does not change the caller's variable.
        Boolean acceptable = false;
        Integer next = 0;
        int num = 0;
        while (!acceptable) {
            num++;
            if (num > 20) throw new LoopException();
            next = nextCell(Combination, cells, m);
            watchout = nextWatchout(next, cells, Combination, watchout);
            if (Integer.bitCount(watchout) != 0) acceptable = true;
        }
        return next;
    }

    //picks a random neighbour offset of cell num; -20 when none was found
    public int orientation(int num, Cell5x5 cells) {
        // Draws one of the eight directions uniformly until a call yields a nonzero offset; after
        // 100 draws it gives up with -20, which makeCombination detects as j < -10.
        int next = 0;
        int draws = 0;
        while (next == 0) {
            draws++;
            if (draws == 100) {
                return -20;
            }
            int direction = (int) (Math.random() * 8);
            switch (direction) {
                case 0: {
                    next = cells.upLeft(num);
                    break;
                }
                case 1: {
                    next = cells.up(num);
                    break;
                }
                case 2: {
                    next = cells.upRight(num);
                    break;
                }
                case 3: {
                    next = cells.left(num);
                    break;
                }
                case 4: {
                    next = cells.right(num);
                    break;
                }
                case 5: {
                    next = cells.downLeft(num);
                    break;
                }
                case 6: {
                    next = cells.down(num);
                    break;
                }
                case 7: {
                    next = cells.downRight(num);
                    break;
                }
            }
        }

        //offsets of 7 or more are returned as zero; 6 is the step down and to the right
        if (next >= 7) next = 0;
        return next;
    }

    public void setCombinationsSize(int[] combinationsSize) {
        mCombinationsSize = combinationsSize;
    }

    public void setCombinationSize() {
        // First size is 4 to 7. Example: a draw of 7 makes the second size 3 or 4, so the sum is
        // 10 or 11 and the third region later gets 3 cells; a first size of 4 sets every size to
        // 4.
        mCombinationsSize[0] = (int) (Math.random() * 4) + 4;
        if (mCombinationsSize[0] == 4) {
            mCombinationsSize[3] = 4;
            mCombinationsSize[2] = 4;
            mCombinationsSize[1] = 4;
        } else {
            mCombinationsSize[1] = (int) (Math.random() * 2) + 4; //4 or 5
            if (mCombinationsSize[0] == 7)
                mCombinationsSize[1] = (int) (Math.random() * 2) + 3; //3 or 4

        }

    }

    public int[] getCombinationsSize() {
        return mCombinationsSize;
    }


    //grows the list from its last cell by size - 1 cells; the last element of the result is a free cell
    //with exactly one free neighbour, or -1
    public ArrayList<Integer> makeCombination(ArrayList<Integer> Combination, Cell5x5 cells, Integer freezeFull, int size, int r) throws LoopException {
        // r becomes the index of the list's last cell, so step i extends from path.get(i + r - 1),
        // which is the cell added by the step before.
        r = Combination.size() - 1;
        // path starts as the caller's own list, so the first try extends it in place; Temp
        // keeps the copy used to undo a failed try.
        ArrayList<Integer> path = Combination;
        System.out.println("just in : " + r + " " + Combination);
        // j is shared across steps and reset to 0 after each accepted cell or failed try, so each
        // step draws at least once.
        int j = 0, attempts = 0, m = -1;
        Boolean accepted = false;
        Integer newFullCells = freezeFull;
        ArrayList<Integer> Temp = new ArrayList<Integer>();
        Boolean attemptAccepted = false;
        ArrayList<Integer> savedFullCells = new ArrayList<Integer>();

        while (accepted == false) {
            System.out.println("new while here is r : " + r);

            // At most 21 tries are made before LoopException.
            if (attempts > 20) throw new LoopException();
            attempts++;
            Temp = (ArrayList<Integer>) union(new ArrayList<Integer>(), path);//copy to restore if this try fails

            attemptAccepted = true;
            // Each try pushes the mask it started with, and a failed try pops it back, so
            // savedFullCells holds at most one entry.
            savedFullCells.add(mFullCells);
            for (int i = 1; i < size; i++) {

                System.out.println("i+r-1 : " + (i + r - 1) + "combination " + path);

                int tries = 0;
                // Redraws until the offset reaches a cell outside the path; after 20 tries it
                // throws if the current cell still has a free neighbour in newFullCells, and
                // otherwise stops drawing.
                while (j == 0 || path.contains(path.get(i + r - 1) + j)) {
                    j = orientation(path.get(i + r - 1), cells);
                    tries++;
                    if (tries == 20) {
                        if (Integer.bitCount(cells.getAdjacentes()[path.get(i + r - 1)] & newFullCells) != 0) {
                            throw new LoopException();
                        }
                        break;
                    }
                }
                // -20 means no neighbour was found; this fails only the current try, which is
                // retried from the restored path.
                if (j < -10) {

                    attemptAccepted = false;
                    j = 0;

                    break;
                } else if (!path.contains(path.get(i + r - 1) + j)) {
                    path.add(path.get(i + r - 1) + j);
                    System.out.println("278 : " + path);
                    newFullCells = setAZero(newFullCells, path.get(i + r));

                    j = 0;
                } else throw new LoopException();
            }

            //a free cell without free neighbours fails this try, a free cell with exactly one is remembered
            m = -1;
            for (int i = 0; i < cells.getAdjacentes().length && attemptAccepted; i++) {
                Integer neigh = cells.getAdjacentes()[i];
                if (!path.contains(i)) {
                    // Cells in the path are skipped; m ends as the highest-numbered cell with one
                    // free neighbour, since later matches overwrite earlier ones.
                    int freeNeighbours = Integer.bitCount(neigh & newFullCells);
                    if (freeNeighbours == 0) {
                        attemptAccepted = false;
                    } else if (freeNeighbours == 1) {
                        m = i;
                    }

                }
            }

            // Only a successful try publishes its mask to mFullCells; a failed try restores the
            // mask and the path from the start of that try.
            if (attemptAccepted == true) {
                mFullCells = newFullCells;
                accepted = true;
            } else {

                mFullCells = savedFullCells.get(0);

                newFullCells = savedFullCells.get(0);
                savedFullCells.remove(0);
                path = Temp;
            }

        }
        System.out.println("308 here is Comb before : " + path);
        path.add(m);
        System.out.println("308 here is Comb after : " + path);

        return path;
    }


    //clears the bit of cell a in the binary form of entier
    public Integer setAZero(Integer entier, int a) {
        System.out.println("GameGenerator :  int a : " + a + "" + "Integer.toBinaryString(entier) :" + Integer.toBinaryString(entier) + " a-(25-Integer.toBinaryString(entier).length() : " + (a - (25 - Integer.toBinaryString(entier).length())));
        StringBuilder str = new StringBuilder(Integer.toBinaryString(entier));

        // Binary strings drop leading zeros, so the index is shifted by the missing width: cell a
        // sits at bit 24 - a of the 25-bit mask. With entier 33554431 and a 3, char 3 becomes '0',
        // giving 31457279. A cell among the dropped leading zeros is already cleared.
        if ((a - (25 - Integer.toBinaryString(entier).length())) >= 0) {
            str.setCharAt((a - (25 - (Integer.toBinaryString(entier).length()))), '0');
        } else return entier;

        // parseInt stays within int range because the string has at most 25 binary digits.
        return (Integer.parseInt(str + "", 2));
    }


    public <T> List<T> union(List<T> list1, List<T> list2) {

        // Appends list2 into list1 itself, then returns a new ArrayList with the combined
        // contents, so the caller's list1 changes too; duplicates are kept.
        for (int i = 0; i < list2.size(); i++) {
            list1.add(list2.get(i));
        }
        return (new ArrayList<T>(list1));
    }

    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        // Keeps the elements of list1 that also occur in list2, in list1's order and with repeats.
        List<T> list = new ArrayList<T>();

        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }
        return list;

    }


    boolean dfs(int v, ArrayList<Integer> label, int instack_count, int n, ArrayList<Integer> Combination) {
        // Backtracking search for a path through every cell: label is the current path ending at
        // v, and instack_count is its length. Each unvisited neighbour u is pushed, explored and
        // popped on failure, so label holds the full path when true comes back.
        if (instack_count == n)
            return true;

        for (int u : Combination) {
            if (adj(v, u) && !label.contains(u)) {
                label.add(u);
                if (dfs(u, label, instack_count + 1, n, Combination))
                    return true;
                label.remove(label.size() - 1);
            }
        }

        return false;
    }

    ArrayList<Integer> check_using_dfs(ArrayList<Integer> Combination) {
        // Tries each cell as the start. Example: for 0, 1, 6 the start 0 gives label 0, 1, then 6,
        // since 6 = 1 + 5 is adjacent, reaching length 3. An empty input returns an empty list.
        ArrayList<Integer> label = new ArrayList<Integer>();
        for (int u : Combination) {

            label.add(u);
            if (dfs(u, label, 1, Combination.size(), Combination))
                return label;
            label.clear();
        }
        return label;
    }


    boolean adj(int v, int u) {
        // King-move adjacency: u's column decides which offsets apply, so edge columns omit
        // offsets that would wrap to the other side. Example: adj(5, 4) is false because u = 4
        // only lists v = 3, 9 and 8.
        if ((u == 0) && (v == u + 1 || v == u + 5 || v == u + 1 + 5)) return true;
        if ((u == 4) && (v == u - 1 || v == u + 5 || v == u - 1 + 5)) return true;
        if ((u == 20) && (v == u + 1 || v == u - 5 || v == u + 1 - 5)) return true;
        if ((u == 24) && (v == u - 1 || v == u - 1 - 5 || v == u - 5)) return true;
        if (((u == 5) || (u == 10) || (u == 15)) && (v == u + 1 || v == u + 5 || v == u + 1 + 5 || v == u - 5 || v == u + 1 - 5))
            return true;
        if (((u == 9) || (u == 14) || (u == 19)) && (v == u - 1 || v == u + 5 || v == u - 1 + 5 || v == u - 5 || v == u - 1 - 5))
            return true;
        if ((u % 5 != 0) && (u % 5 != 4) && (v == u - 1 || v == u + 5 || v == u - 1 + 5 || v == u - 5 || v == u - 1 - 5 || v == u + 1 || v == u + 1 + 5 || v == u + 1 - 5))
            return true;
        return false;
    }

}
