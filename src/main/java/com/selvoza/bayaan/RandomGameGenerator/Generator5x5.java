/*
 * Randomly partitions the cells 0 to 24 of a 5x5 grid, numbered row by row, into groups of
 * adjacent cells, and tracks cells still free as set bits of the 25-bit mask mFullCells. The
 * constructor grows a first group with makeCombination and splits the remaining cells into
 * connected pieces with ComposantesConnexe and MergeComposantes. The number of pieces then picks a
 * branch: grow more groups with addASequence, keep small pieces whole, or halve a piece after
 * check_using_dfs has ordered it into a path of neighbours. Groups are appended to
 * mAllCombinations in creation order. makeCombination, addASequence, nextCell and nextWatchout all
 * read or write mFullCells, so a cell's bit must be cleared before any check that reads it.
 * Bounded retry loops throw LoopException, which ends construction.
 */
package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Generator5x5 {
    /**
     * Cell helper; its getAllCells list and its getAdjacentes masks, indexed by cell, drive every
     * neighbour check made against mFullCells.
     */
    Cell5x5 mCells;
    /**
     * Free-cell mask, as setAZero maps it: bit 24 stands for cell 0 and bit 0 for cell 24. A
     * cleared bit marks a cell taken by a grown group.
     */
    Integer mFullCells ;
    /**
     * Target group sizes by group index; only indices 0 to 2 are read, through
     * mCombinationsSize[groupIndex].
     */
    private int[] mCombinationsSize;
    /**
     * Groups in creation order. Index 1, and in one branch index 2, briefly hold an empty
     * placeholder that addASequence replaces.
     */
    List<ArrayList<Integer>> mAllCombinations ;

    /**
     * All generation happens here, so a LoopException from any bounded retry aborts construction
     * and no object is returned.
     */
    public Generator5x5() throws LoopException {
        // Twenty-five ones, so every cell starts free; setAZero clears cell p at character p of
        // the 25-character binary string, which makes cell 0 the top bit.
        mFullCells = Integer.parseInt("1111111111111111111111111", 2) ;

        mAllCombinations = new ArrayList<>();

        mCombinationsSize = new int [5];

        mCells = new Cell5x5();
        setCombinationSize();
        // List of unclaimed cells; each claimed group is removed from it before the next
        // ComposantesConnexe call.
        ArrayList<Integer> all_cell = mCells.getAllCells();
        ArrayList<Integer> combination_final = new ArrayList<>();
        ArrayList<Integer> Combination = new ArrayList<Integer>();
        // Random start cell from 0 to 24.
        Combination.add((int) (Math.random() * 25));
        // Cleared before growing, so the isolation check inside makeCombination already counts the
        // start cell as taken.
        mFullCells = setAZero(mFullCells, (Combination.get(Combination.size() - 1)));
        // Adds mCombinationsSize[0] - 1 cells after the start, then one trailing pick; with a size
        // of 7 the list comes back holding 7 group cells plus that extra entry.
        Combination = makeCombination(Combination, mCells, mFullCells, mCombinationsSize[0],0);
        System.out.println("GG5 31 : Combination : " + Combination);
        // The trailing pick is a free cell with exactly one set bit among its masked neighbours,
        // or -1 if there is none. It is popped so that Combination holds only the group.
        int pseudoLastCell = Combination.get(Combination.size() - 1);
        Combination.remove(Combination.size() - 1);
        all_cell.removeAll(Combination);
        mAllCombinations.add(Combination);

        // Pieces of the cells not yet claimed; their count chooses the branch below.
        List<ArrayList<Integer>> compconnexe_son_psdolastcell = ComposantesConnexe(all_cell);
        System.out.println("compconnexes " + compconnexe_son_psdolastcell);
        
        ArrayList<Integer> path ;

        // Placeholder at index 1: addASequence removes entry groupIndex and appends the new group, so the
        // group lands at index groupIndex only while the placeholder is the last entry.
        mAllCombinations.add(new ArrayList<>());
        System.out.println("48 mAllCombinations " + mAllCombinations);

        switch (compconnexe_son_psdolastcell.size()) {
            case 1:


                // Starting the second group on the cell makeCombination reported takes in a free
                // cell that had only one still-set bit in its getAdjacentes() mask.
                Combination = addASequence(pseudoLastCell, 1, Combination, mAllCombinations.get(0));
                // Combination now holds groups 0 and 1 plus a trailing pick; the pick is popped
                // and both groups are removed from all_cell.
                pseudoLastCell = Combination.get(Combination.size() - 1);
                Combination.remove(Combination.size() - 1);
                all_cell.removeAll(Combination);
                compconnexe_son_psdolastcell = ComposantesConnexe(all_cell);

                switch (compconnexe_son_psdolastcell.size()) {
                    case 1:
                        System.out.println(" case1-3 ");
                        // Placeholder for index 2, kept for the same reason as the one at index 1.
                        mAllCombinations.add(new ArrayList<>());
                        // Groups 0 and 1 are merged and passed as to_be_removed, so the stored
                        // third group holds only its own cells. Combination still holds both
                        // groups, which keeps the growth out of them.
                        ArrayList<Integer> unionColor = new ArrayList<>();
                        unionColor.add(0);
                        unionColor.add(1);
                        System.out.println("GG5 66 : Combination : " + Combination + pseudoLastCell);
                        combination_final = addASequence(pseudoLastCell, 2, Combination, UnionComposantes(unionColor, mAllCombinations));
                        pseudoLastCell = combination_final.get(combination_final.size() -1);
                        combination_final.remove(combination_final.size() -1);
                        all_cell.removeAll(combination_final);
                        compconnexe_son_psdolastcell = ComposantesConnexe(all_cell);
                        System.out.println(" comcon" + compconnexe_son_psdolastcell);
                        System.out.println("3 70 mAllCombinations " + mAllCombinations);

                        switch (compconnexe_son_psdolastcell.size()) {
                            case 1:
                                System.out.println(" case1-1-1 ");
                                // Only one piece is left: check_using_dfs orders it as a path and
                                // splitArrayList cuts that path in two, so each half stays
                                // connected; a 7-cell path gives halves of 3 and 4 cells.
                                path = check_using_dfs(compconnexe_son_psdolastcell.get(0));
                                System.out.println(" case1-1-1  get 0");
                                List<ArrayList<Integer>> splitted = splitArrayList(path);
                                System.out.println(" case1-1-1  splited");
                                mAllCombinations.add(splitted.get(0));
                                System.out.println(" case1-1-1  get 0 splited ");
                                mAllCombinations.add(splitted.get(1));
                                System.out.println("5 80 mAllCombinations " + mAllCombinations);
                                System.out.println(" case1-1-1 get 1 splitted");
                                break;
                            case 2:
                                System.out.println(" case1-1-2 ");
                                // Each of the two pieces becomes one group; check_using_dfs throws
                                // LoopException if a piece has no path through all of its cells.
                                mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(0)));
                                mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(1)));
                                break;
                            default:
                                throw new LoopException();
                        }
                        break;
                    case 3:
                        System.out.println(" case1-3 ");

                        // Three pieces, each kept whole as a group.
                        mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(0)));
                        mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(1)));
                        mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(2)));

                        break;
                    case 2:
                        System.out.println(" case1-2 ");

                        int minor, major;
                        // major ends up as the piece with fewer cells, index 0 on a tie, and minor
                        // as the larger piece.
                        if(compconnexe_son_psdolastcell.get(0).size() <= compconnexe_son_psdolastcell.get(1).size()){
                            major = 0 ;
                            minor = 1 ;
                        } else {
                            major = 1 ;
                            minor = 0 ;
                        }

                        // The smaller piece becomes one whole group.
                        ArrayList<Integer> combFinal = check_using_dfs(compconnexe_son_psdolastcell.get(major));
                        mAllCombinations.add(combFinal);
                        path = new ArrayList<>();
                        path = check_using_dfs(compconnexe_son_psdolastcell.get(minor));
                        // The larger piece is halved. minor and major are 0 and 1 in some order,
                        // so both halves are added.
                        List<ArrayList<Integer>> smallest_splitted = splitArrayList(path);
                        mAllCombinations.add(smallest_splitted.get(minor));
                        mAllCombinations.add(smallest_splitted.get(major));

                        break;

                    default:
                        throw new LoopException();

                }


                break;
            case 2:

                System.out.println(" case2 ");

                int minor, major;
                // Here minor is the piece with fewer cells. It is index 1 only when piece 0 is
                // strictly larger, so for sizes 4 and 4 minor is 0.
                if(compconnexe_son_psdolastcell.get(0).size() > compconnexe_son_psdolastcell.get(1).size()){
                    major = 0 ;
                    minor = 1 ;
                } else {
                    major = 1 ;
                    minor = 0 ;
                }
                List<ArrayList<Integer>> colorCombinations = new ArrayList<>();
                // Group 0 and the smaller piece are joined, so the second group grows from a cell
                // next to either of them and is stored without their cells.
                colorCombinations.add(Combination);
                colorCombinations.add(compconnexe_son_psdolastcell.get(minor));
                ArrayList<Integer> unionColor = new ArrayList<>();
                unionColor.add(0);
                unionColor.add(1);
                unionColor = UnionComposantes(unionColor,colorCombinations);
                System.out.println(" before add asesquence ");
                // A cell of -1 makes addASequence draw its start through verifiedNextCell next to
                // unionColor. unionColor serves both as the cells to avoid and as the cells to
                // strip from the stored group.
                combination_final = addASequence(-1,1,unionColor, unionColor);
                pseudoLastCell = combination_final.get(combination_final.size() -1);
                combination_final.remove(combination_final.size() -1);
                // The smaller piece becomes a group of its own.
                mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(minor)));

                // combination_final holds group 0, the smaller piece and group 1, so only
                // unclaimed cells remain in all_cell.
                all_cell.removeAll(combination_final);

                compconnexe_son_psdolastcell = ComposantesConnexe(all_cell);

                switch (compconnexe_son_psdolastcell.size()) {
                    case 3:
                        System.out.println(" case2-3 ");
                        mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(0)));
                        mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(1)));
                        mAllCombinations.add(check_using_dfs(compconnexe_son_psdolastcell.get(2)));
                        break;
                    case 2:
                        System.out.println(" case2-2 ");
                        // Same split rule as in the first branch: the smaller piece, index 0 on a
                        // tie, is kept whole and the larger piece is halved.
                        if(compconnexe_son_psdolastcell.get(0).size() <= compconnexe_son_psdolastcell.get(1).size()){
                            major = 0 ;
                            minor = 1 ;
                        } else {
                            major = 1 ;
                            minor = 0 ;
                        }
                        path = check_using_dfs(compconnexe_son_psdolastcell.get(major));
                        mAllCombinations.add(path);

                        path = new ArrayList<>();
                        path = check_using_dfs(compconnexe_son_psdolastcell.get(minor));
                        List<ArrayList<Integer>> smallest_splitted = splitArrayList(path);
                        mAllCombinations.add(smallest_splitted.get(minor));
                        mAllCombinations.add(smallest_splitted.get(major));
                        break ;
                    default:
                        throw new LoopException();

                }
                break ;

           case 3:

                System.out.println(" case3 ");
                // No group is grown here, so the placeholder at index 1 is dropped.
                mAllCombinations.remove(1);

               // Picks the piece to halve: piece 0 if it is strictly larger than both others, else
               // piece 1 if it is strictly larger than both, else piece 2. For sizes 3, 8 and 5
               // the first test fails (minor 2, major 0) and the second passes (major 0, minor 2),
               // so piece 3-(0+2)=1, with 8 cells, is halved into 4 and 4.
               if(compconnexe_son_psdolastcell.get(0).size() > compconnexe_son_psdolastcell.get(1).size() && compconnexe_son_psdolastcell.get(0).size() > compconnexe_son_psdolastcell.get(2).size() ){
                   major = 2 ;
                   minor = 0 ;
               } else {
                   minor = 2 ;
                   major = 0 ;
               }
               if(compconnexe_son_psdolastcell.get(1).size() > compconnexe_son_psdolastcell.get(2).size() && compconnexe_son_psdolastcell.get(1).size() > compconnexe_son_psdolastcell.get(0).size() ){
                   major = 0 ;
                   minor = 2 ;
               } else {
                   minor = 1 ;
               }
               // The two pieces that are not halved become whole groups.
               ArrayList<Integer> not_the_smallest = check_using_dfs(compconnexe_son_psdolastcell.get(major));
               mAllCombinations.add(not_the_smallest);
               not_the_smallest = check_using_dfs(compconnexe_son_psdolastcell.get(minor));
               mAllCombinations.add(not_the_smallest);
               path = new ArrayList<>();
               // Indices 0, 1 and 2 sum to 3, so this is the piece that neither major nor minor
               // names.
               path = check_using_dfs(compconnexe_son_psdolastcell.get(3-(major+minor)));
               List<ArrayList<Integer>> smallest_splitted = splitArrayList(path);
               mAllCombinations.add(smallest_splitted.get(0));
               mAllCombinations.add(smallest_splitted.get(1));
               break ;

        }

        System.out.println(mAllCombinations + " bro ");


    }
    /**
     * Returns the live list, not a copy.
     */
    public List<ArrayList<Integer>> getAllCombinations(){
        return mAllCombinations;
    }
    /**
     * Draws the first group's size from 5 to 9. If it is 5, groups 1 and 2 get size 5 too.
     * Otherwise group 1 gets floor((size0 - 5) * r) + 4, so a size0 of 8 yields 4 to 6 and a size0
     * of 6 always yields 4; a size0 of 9 redraws it as 5 or 6, and group 2 stays at 4.
     */
    public void setCombinationSize() {
        mCombinationsSize[0] = (int) (Math.random() * 5) + 5;
        mCombinationsSize[2] = 4;
        if (mCombinationsSize[0] == 5) {
            mCombinationsSize[3] = 5;
            mCombinationsSize[2] = 5;
            mCombinationsSize[1] = 5;
        } else {
            mCombinationsSize[1] = (int) ((mCombinationsSize[0] -5) * Math.random()) + 4;
            if (mCombinationsSize[0] == 9) {
                mCombinationsSize[1] = (int) (Math.random() * 2) + 5;
            }
        }
    }

    /**
     * Puts the first floor(n/2) cells in a new list, then removes them from the argument, which is
     * itself returned as the second half, so the argument is changed. A path [a,b,c,d,e] gives
     * [a,b] and [c,d,e]. removeAll drops every equal value, so this relies on the cells being
     * distinct.
     */
    public List<ArrayList<Integer>> splitArrayList(ArrayList<Integer> Combination) {
        List<ArrayList<Integer>> superCombination = new ArrayList<>();
        superCombination.add(new ArrayList<Integer>());
        for(int i = 0; i < Combination.size() / 2; i++){
            superCombination.get(0).add(Combination.get(i));
        }
        Combination.removeAll(superCombination.get(0));
        superCombination.add(Combination);
        return superCombination;

    }

    /**
     * Clears the bit for cell position. Integer.toBinaryString drops leading zeros, so the
     * character index is shifted by 25 minus the string length. For the mask 0b111 (length 3),
     * cell 23 maps to index 1, and the result is 0b101.
     */
    public Integer setAZero(Integer entier, int position) {
        StringBuilder str = new StringBuilder(Integer.toBinaryString(entier));
        if((position - (25 - Integer.toBinaryString(entier).length())) >= 0){
            str.setCharAt(position - (25 - Integer.toBinaryString(entier).length()),'0');

        } else {
            return entier; // a dropped leading zero: the cell is already cleared
        }
        return Integer.parseInt(str.toString(), 2);
    }

    /**
     * Backtracking search for a path that visits every cell of Combination once, each step going
     * to an adj() neighbour. label holds the path so far and instack_count its length. On success
     * label keeps the full path; on failure each cell it added is popped again.
     */
    boolean dfs(int v, ArrayList<Integer> label, int instack_count, int n, ArrayList<Integer> Combination) {

        /* If all vertices are in label */
        if (instack_count == n)
            return true;

        /* For each adjacent cell of v */
        for (Integer i: Combination) {
            int x = i;
            // The contains test keeps a cell from appearing twice on the path.
            if(adj(v, x) && (!label.contains(x))) {
                label.add(x);
                if (dfs(x, label, instack_count + 1, n , Combination))
                    return true;
                label.remove(label.size()-1);
            }
        }
        return false;
    }

    // Tries every cell as a starting point for dfs(); a piece that no path covers cannot be a
    // group, so the attempt fails
    ArrayList<Integer> check_using_dfs(ArrayList<Integer> Combination) throws LoopException {
        ArrayList<Integer> label = new ArrayList<>();
        int n = Combination.size();
        for (Integer i: Combination) {
            int x = i;
            // Each start cell is tried with a fresh one-cell path, and label is cleared when that
            // start fails.
            label.add(x);
            if (dfs(x, label, 1, n, Combination))
                return label;
            label.clear();
        }
        throw new LoopException();
    }

    /**
     * Grows Combination from its last cell by size - 1 random steps, then checks that every cell
     * outside it keeps at least one still-set bit in its getAdjacentes() mask; otherwise the
     * attempt is undone and retried.
     */
    public ArrayList<Integer> makeCombination(ArrayList<Integer> Combination, Cell5x5 cells, Integer fullCells, int size, int comeFrom) throws LoopException {
        int orientation1 = 0;
        boolean loop = true;
        ArrayList<Integer> tempCombination;
        Integer watchoutmCells = 0;
        ArrayList<Integer> oldFullCell = new ArrayList<>();
        int counter = 0;
        int return_cell = -1;
        // Index of the start cell. Step i always grows from the cell at index i + firstcell - 1,
        // the cell added just before, so the group forms a chain. With Combination [12] and a size
        // of 3, firstcell is 0: the first cell is added next to 12 and the second next to that new
        // cell.
        int firstcell = Combination.size()-1;
        int loopCounter =0;
        // At most 21 attempts are made before LoopException.
        while(loop){
            if (loopCounter > 20){
                throw new LoopException();
            }
            loopCounter ++;
            // Copy of the list as it was before this attempt, restored if the attempt is undone.
            tempCombination = (ArrayList<Integer>) union(new ArrayList<>(), Combination);
            // mFullCells as it was before this attempt; on undo it is read back and removed.
            oldFullCell.add(mFullCells);
            loop = false;
            for (int i = 1; i < size; i++){
                counter = 0;
                // Redraws while there is no direction, or while the target is already in the
                // group.
                while (orientation1 == 0 || Combination.contains(Combination.get(i + firstcell -1)+ orientation1)){
                    counter ++;
                    orientation1 = orientation(Combination.get(i + firstcell -1), cells);
                    // After 20 draws, a chain end that still has a set bit among its masked
                    // neighbours aborts with LoopException; an end with none only leaves the draw
                    // loop.
                    if(counter == 20){
                        if(Integer.bitCount(cells.getAdjacentes()[Combination.get(i + firstcell -1)] & fullCells) != 0){
                            throw new LoopException();
                        }
                        break;

                    }
                }
                // orientation() returned its -20 sentinel, so this attempt is dropped and started
                // again.
                if(orientation1 < -10){
                    loop = true;
                    orientation1 = 0;
                    break;
                }
                if(Combination.contains(Combination.get(i + firstcell - 1)+ orientation1)){
                    System.out.println(Combination + " " +(i + firstcell-1));
                    throw new LoopException();
                } else {
                    Combination.add(Combination.get(i + firstcell -1) + orientation1);
                    System.out.println("278 : " + Combination);
                    // Only the local fullCells is updated here; mFullCells changes only when the
                    // whole attempt is accepted.
                    fullCells = setAZero(fullCells, Combination.get(i + firstcell));
                }
                orientation1 = 0;
            }
            return_cell = -1;
            // Isolation check over every cell outside the group. A zero count of set bits means
            // that cell would be cut off, and the attempt is undone. A count of one records the
            // cell as return_cell, and the highest such index wins.
            for (int i=0 ; i< cells.getAdjacentes().length ; i++){
                if(loop){
                    break;
                }
                Integer adjacentes = cells.getAdjacentes()[i];
                if(Combination.contains(i)){
                    continue;
                }
                watchoutmCells = adjacentes & fullCells ;
                int cellNbToBeColored = Integer.bitCount(watchoutmCells);
                if (cellNbToBeColored == 0) {
                    loop = true;
                } else if (cellNbToBeColored == 1) {
                    return_cell = i;
                }
            }
           if (loop){

               // Undo: both masks and the list return to their state before this attempt.
               mFullCells = oldFullCell.get(0);
               fullCells = oldFullCell.get(0);
               oldFullCell.remove(0);

               Combination = tempCombination;
               loop = true;
            } else {
               // Accepted attempt: the cleared bits become shared state.
               mFullCells = fullCells;
               loop = false;
           }
        }
        System.out.println("308 here is Comb before : " + Combination);
        // Trailing pick, -1 when no outside cell had exactly one set bit; callers pop it.
        Combination.add(return_cell);
        System.out.println("308 here is Comb after : " + Combination);
        return Combination;
    }

    /**
     * Returns a random step offset for cell last, taken from one of the eight Cell5x5 direction
     * methods and redrawn while it is 0. A result of 7 or more is returned as 0, which callers
     * redraw.
     */
    public int orientation(int last,Cell5x5 cells){
        System.out.println("this is cell " + last);
        int goal = 0;
        int counter = 0;
        while (goal == 0) {
            counter++;
            // On the hundredth pass, after 99 zero results, it returns the sentinel -20, which
            // makeCombination tests for with < -10.
            if(counter == 100){
                return -20;
            }
            switch ((int) (Math.random() * 8)) {
                case 0:
                    goal = cells.upLeft(last);
                    break;
                case 1:
                    goal = cells.up(last);
                    break;
                case 2:
                    goal = cells.upRight(last);
                    break;
                case 3:
                    goal = cells.left(last);
                    break;
                case 4:
                    goal = cells.right(last);
                    break;
                case 5:
                    goal = cells.downLeft(last);
                    break;
                case 6:
                    goal = cells.down(last);
                    break;
                case 7:
                    goal = cells.downRight(last);
                    break;
            }
        }
        System.out.println("this is return value" + goal);
        return goal < 7 ? goal : 0;
    }


    /**
     * Picks a random group cell as the origin of the step, or, when orientation is 0 or more, uses
     * orientation itself as that cell. It then draws steps until one leaves the group.
     */
    public Integer nextCell(ArrayList<Integer> Combination, Cell5x5 cells, int orientation) throws LoopException {
        Integer last = Combination.get((int) (Combination.size() * Math.random()));
        if (orientation >= 0) {
            last = orientation;
        }
        Integer watchoutFullCell = Integer.bitCount(cells.getAdjacentes()[last] & mFullCells) ;
        // Redraws the origin until some bit of its masked neighbours is set.
        while(watchoutFullCell == 0){
            last = Combination.get((int) (Combination.size() * Math.random()));
            watchoutFullCell = Integer.bitCount(cells.getAdjacentes()[last] & mFullCells) ;
        }
        orientation = 0;
        int candidate = 0 ;
        int counter = 0 ;
        // More than 20 draws end in LoopException; the returned candidate is the origin plus the
        // offset.
        while (orientation == 0 || Combination.contains(last + orientation)  ){
            counter++;
            orientation = orientation(last, cells);
            candidate = last + orientation;
            System.out.println(" hnaaaaaaaaaaaaaaaaaaa" + Combination + (candidate));
            if(counter > 20){
                throw new LoopException();
            }


        } ;


        return candidate ;
    }
    /**
     * Tests clearing candidate without storing the result. Returns 0 as soon as some cell outside
     * combFinal would be left with no set bits; otherwise it returns the last mask checked, or the
     * passed-in value if no cell was checked.
     */
    public Integer nextWatchout(Integer candidate, Cell5x5 cells, ArrayList<Integer> combFinal, Integer watchoutChecking){
        // Works on a new mask value; mFullCells itself is not assigned.
        Integer newFullCell = setAZero(mFullCells, candidate);
        for (int i=0 ; i< cells.getAdjacentes().length ; i++) {
            Integer adjacentes = cells.getAdjacentes()[i];
            // Group cells and the candidate itself are skipped, since they are the cells being
            // taken.
            if(!combFinal.contains(i) && i != candidate) {
                watchoutChecking = adjacentes & newFullCell;
                if (Integer.bitCount(watchoutChecking) == 0) {
                    return watchoutChecking ;
                }
            }


        }
        return watchoutChecking;
    }
    /**
     * Draws candidates with nextCell until nextWatchout reports no outside cell left with zero set
     * bits, and throws LoopException after 20 tries. The call in addASequence passes 0 as the
     * start mask, so a pass that checks no cell counts as a failure.
     */
    public Integer verifiedNextCell(ArrayList<Integer> Combination, Cell5x5 cells, Integer watchoutChecking, int orientation) throws LoopException {
        Integer candidate = 0;
        boolean loop = true ;
        int counter = 0;
        while(loop) {
            counter++;
            if(counter > 20){
                throw new LoopException();
            }
            candidate = nextCell( Combination,  cells,  orientation);
            watchoutChecking = nextWatchout( candidate, cells, Combination, watchoutChecking);
            if(Integer.bitCount(watchoutChecking) != 0 ){
                loop = false;
            }
        }
        return candidate;

    }

    /**
     * Appends list2 to list1, which changes list1, and returns a new ArrayList of list1's
     * elements. Callers pass a fresh list1, as in union(new ArrayList<>(), x), to get a plain
     * copy.
     */
    public <T> List<T> union(List<T> list1, List<T> list2) {
        for (int i = 0; i < list2.size(); i++) {
            list1.add(list2.get(i));
        }
        return new ArrayList<>(list1);
    }

    /**
     * Sorts the given cells into pieces of adj()-connected cells. Each cell after the first joins
     * every existing piece that holds a neighbour of it, or starts a new piece. A cell that
     * touches two pieces is thus copied into both, and MergeComposantes then joins pieces that
     * share a cell. The list must not be empty, since Combination.get(0) is read first.
     */
    public List<ArrayList<Integer>> ComposantesConnexe(ArrayList<Integer> Combination){
        boolean append = false;
        List<ArrayList<Integer>> composantesConnexes = new ArrayList<>();
        ArrayList<Integer> keyCell = new ArrayList<>();
        composantesConnexes.add(new ArrayList<Integer>());
        composantesConnexes.get(0).add(Combination.get(0));
        int counter = 1 ;
        for(int i = 1; i < Combination.size(); i++){
            append = false;
            for(int j= 0; j < composantesConnexes.size(); j++) {
                for (int k = 0; k < composantesConnexes.get(j).size(); k++) {
                    // The inner break ends only the scan of one piece, so the same cell can be
                    // added to later pieces too. The cells 0, 2, 1 give pieces [0,1] and [2,1],
                    // which are joined through cell 1.
                    if (adj(Combination.get(i), composantesConnexes.get(j).get(k))) {
                        composantesConnexes.get(j).add(Combination.get(i));
                        append = true;
                        break;
                    }
                }
            }
            // No piece holds a neighbour, so counter is the index of the new piece.
            if(!append){
                composantesConnexes.add(new ArrayList<Integer>());
                composantesConnexes.get(counter).add(Combination.get(i));
                counter ++;
            }
        }
        if(composantesConnexes.size() == 1) {
            return composantesConnexes;
        } else {
            return MergeComposantes(composantesConnexes);
        }
    }

    /**
     * Runs passes until no two pieces share a cell. At the first pair i < j that shares one, piece
     * i is replaced by the deduplicated union and piece j is removed. counter is reset to 0 at
     * each pass, so i + counter is plain i at every lookup.
     */
    public List<ArrayList<Integer>> MergeComposantes(List<ArrayList<Integer>> composantesConnexes) {
        boolean loop = false;
        boolean intersects = false;
        int counter = 0;
        ArrayList<Integer> needToBeMerged = null;
        while (!loop) {
            loop = true;
            counter = 0;
            for (int i = 0; i < composantesConnexes.size() - 1; i++) {
                // intersection algorithm
                for (int j = i + 1; j < composantesConnexes.size(); j++) {
                    intersects = intersection(composantesConnexes.get(i + counter), composantesConnexes.get(j + counter));
                    if (intersects) {
                        loop = false;
                        needToBeMerged = new ArrayList<>();
                        needToBeMerged.add(i);
                        needToBeMerged.add(j);
                        ArrayList<Integer> newkey = UnionComposantes(needToBeMerged, composantesConnexes);
                        composantesConnexes.get(i + counter).clear();
                        composantesConnexes.get(i + counter).addAll(newkey);
                        composantesConnexes.remove(j + counter);
                        counter--;
                        // The indices have shifted, so the pass starts over.
                        break;
                    }
                }
                if (!loop) {
                    break;
                }
            }

        }
        return composantesConnexes;

    }

    /**
     * Concatenates the listed entries of composantesConnexes and removes duplicates through a
     * HashSet, so the order of the result follows the set's iteration, not the order of the input.
     */
    public ArrayList<Integer> UnionComposantes(ArrayList<Integer> needToBeMerged, List<ArrayList<Integer>> composantesConnexes) {
        ArrayList<Integer> newkey = new ArrayList<>();
        for(int i = 0; i < needToBeMerged.size(); i++){
            newkey = (ArrayList<Integer>) union(newkey, union(new ArrayList<>(),composantesConnexes.get(needToBeMerged.get(i))));
        }
        HashSet<Integer> newkeyTemporary = new HashSet<>(newkey);
        newkey.clear();
        newkey.addAll(newkeyTemporary);
        return newkey;
    }


    /**
     * True as soon as one element of list1 is in list2; an empty list1 gives false.
     */
    public <T> boolean intersection(List<T> list1, List<T> list2) {
        for (T t : list1) {
            if (list2.contains(t)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a new group at cell, or at a random cell next to Combination when cell is below 0. It
     * grows to mCombinationsSize[groupIndex] cells and appends it, minus to_be_removed, after dropping
     * entry groupIndex. Returns all of Combination plus the new cells, with the trailing pick from
     * makeCombination.
     */
    public ArrayList<Integer> addASequence(int cell, int groupIndex, ArrayList<Integer> Combination, ArrayList<Integer> to_be_removed) throws LoopException { // either we chose the next point randomly or directly
        int last = cell;
        // A negative cell leaves the start to verifiedNextCell, where the orientation -5 makes
        // nextCell take a random origin from Combination.
        if (last < 0) {
            last = verifiedNextCell(Combination,mCells, 0 , -5);
        } else {
            System.out.println("GG4 40 : ");
            // The start cell goes into the placeholder at groupIndex, which is removed below
            // before the group is stored.
            mAllCombinations.get(groupIndex).add(last);
            int orientation = 0 ;
            int counter = 0;
            // Draws until a step from the start leaves Combination; 30 draws end in LoopException.
            while ((orientation == 0) || Combination.contains(last + orientation)) {
                orientation = orientation(last, mCells);
                System.out.println(" " +(last+orientation) + " "+ Combination);
                counter ++;
                if (counter == 30){
                    throw new LoopException();
                }

            }
            setAZero(mFullCells, (last + orientation));

        }
        ArrayList<Integer> startCells = new ArrayList<Integer>();
        ArrayList<Integer> superCombination;
        // Copy, so the append below leaves the caller's list unchanged.
        ArrayList<Integer> oldCells = (ArrayList<Integer>) union(new ArrayList<Integer>(), Combination);
        // The start is marked taken before makeCombination, so the isolation check counts it as
        // used.
        mFullCells = setAZero(mFullCells, last);
        startCells.add(last);

        // The start is now the last element, which makeCombination takes as firstcell.
        Combination = (ArrayList<Integer>) union(oldCells, startCells);
        int firstSize = mCombinationsSize[0];
        // Drops the placeholder, so the group appended below takes its index.
        mAllCombinations.remove(groupIndex);
        System.out.println("the size r " + firstSize);
        System.out.println("Combination before " + Combination + " to remove "+ to_be_removed );
        // Grows mCombinationsSize[groupIndex] - 1 cells from the start.
        Combination = (makeCombination(Combination, mCells, mFullCells,mCombinationsSize[groupIndex], firstSize));
        System.out.println("Combination after" + Combination);
        int lastCell = Combination.get(Combination.size() - 1);
        Combination.remove(Combination.size() - 1);
        superCombination = (ArrayList<Integer>) union(new ArrayList<>(), Combination);
        System.out.println("combinito avang" + superCombination);
        // Cells of earlier groups, passed as to_be_removed, are stripped, which leaves only the
        // new group's cells.
        superCombination.removeAll(to_be_removed);
        System.out.println("combinito after" + superCombination);
        mAllCombinations.add(superCombination);
        // The trailing pick is put back for the caller to pop.
        Combination.add(lastCell);
        return Combination;
    }
    /**
     * Cells are row-major indices 0 to 24 on a 5x5 grid, and this tests the eight-neighbour
     * relation. Corners, cells 5, 10 and 15, and cells 9, 14 and 19 leave out the offsets that would
     * cross a row edge.
     */
    static boolean adj(int p, int q) {
        // Upper left
        if (p == 0)
            return (q == p + 1) || (q == p + 5) || (q == p + 6);

            // upper right
        else if (p == 4)
            return (q == p - 1) || (q == p + 5) || (q == p + 4);
            // bottom-left
        else if (p == 20)
            return (q == p  + 1) || (q == p- 5) || (q == p - 4);

        else if (p == 24)
            return (q == p -1) || (q == p - 5) || (q == p - 6);

        else if (p == 5 || p == 10 || p== 15)
            return (q == p + 1) || (q == p + 5) || (q == p + 6) || (q == p - 5) || (q == p - 4);

        else if (p == 9 || p == 14 || p== 19)
            return (q == p - 1) || (q == p + 5) || (q == p + 4) || (q == p - 5) || (q == p - 6);

        else
            return (q == p - 1) || (q == p - 4) || (q == p - 5) || (q == p - 6) ||
                    (q == p + 1) || (q == p + 4) || (q == p + 5) || (q == p + 6);
    }
}
