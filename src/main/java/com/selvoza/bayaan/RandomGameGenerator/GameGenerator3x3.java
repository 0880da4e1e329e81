package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the 3x3 grid into three groups. The first two groups are grown from cell to neighbouring
 * cell, and the third holds the cells left over. Afterwards getAllCombinations holds the three
 * groups in that order.
 */
public class GameGenerator3x3 {

    int[] mCombinationsSize = new int[3];
    boolean verify = true;
    List<ArrayList<Integer>> mAllCombinations = new ArrayList<>();
    /**
     * Free-cell mask: 1 means the cell is still free. The leftmost of the nine digits stands for
     * cell 0, matching Cell's masks, so 511 means all cells are free.
     */
    Integer mFullCells = Integer.parseInt("111111111", 2);


    public GameGenerator3x3(String [] sums) throws LoopException
    {

        setCombinationSize(sums);

        Cell cells = new Cell();
        // Two combinations are created:
        // the first made by the makecombination function,
        // the second by the join of the combination before and an adjacent cell, extended by makecombination.

        ArrayList<Integer> adjacentes = cells.getAllCells();
        ArrayList<Integer> combination = new ArrayList<>();

        combination.add((int)(Math.random()*9));
        mFullCells = setAZero(mFullCells, combination.get(combination.size()-1));
        combination = makeCombination(combination, cells, mFullCells,  mCombinationsSize[0], 0);

        /***** test the makecombination  *****/

        System.out.println("here is the comb 34 : "+combination);
        // makeCombination appends one extra value: a free cell with exactly one free neighbour, or
        // -1. It is taken off so the group holds only its cells.
        int connection = combination.get(combination.size()-1);
        combination.remove(combination.size()-1);
        System.out.println("here is the comb after removal 36" + combination);
        System.out.println("GameGenerator after make comb : "+ combination.toString());
        mAllCombinations.add(combination);
        mAllCombinations.add(new ArrayList<Integer>());



        int adjacent_number = -6;
        int orientationInt = 0;
        int second_adjacente = connection;
        // A cell with a single free neighbour is used directly as the second group's start, with
        // offset 0.
        if (connection >= 0) {
            orientationInt = 0; // for the next insertion.
            System.out.println("one adjacente enters : " + connection);
        }
        else {
            // Otherwise the second group starts at a random free neighbour of a random first-group
            // cell. For a first group of 3, the draw repeats until no other free cell would be
            // left without a free neighbour. For 4 or 5, the first candidate is kept. Twenty
            // failed draws throw LoopException, and the caller draws a new grid.
            int safeLoopFirstRand = 0;
            search:
            while (verify) {
                if (++safeLoopFirstRand > 20)
                {
                    throw new LoopException();
                }
                second_adjacente = mAllCombinations.get(0).get((int) (Math.random() * mAllCombinations.get(0).size()));
                orientationInt = 0;
                int safeLoopSecondRand = 0;
                while (true) {
                    if (orientationInt != 0) {
                        adjacent_number = second_adjacente + orientationInt;
                        if (!combination.contains(adjacent_number)) {
                            Integer full_cells_number = setAZero(mFullCells, adjacent_number);
                            Integer adjacent_number2 = 1;
                            // stop at the first free cell that would be left without free neighbours
                            for (int adjnumb = 0; adjnumb < cells.getAdjacentes().length; adjnumb++) {
                                if (!mAllCombinations.get(0).contains(adjnumb) && adjnumb != adjacent_number) {
                                    adjacent_number2 = cells.getAdjacentes()[adjnumb] & full_cells_number;
                                    if (Integer.bitCount(adjacent_number2) == 0)
                                        break;
                                }
                            }
                            if (Integer.bitCount(adjacent_number2) != 0)
                                verify = false;
                            if (mCombinationsSize[0]>3)
                                break search;
                            break;
                        }
                    }
                    if (++safeLoopSecondRand > 20)
                    {
                        throw new LoopException();
                    }
                    orientationInt = orientation(second_adjacente, cells);
                }
            }
        }

        // In the single-neighbour case orientationInt is 0, so this is connection itself.
        adjacent_number = second_adjacente + orientationInt;
        mAllCombinations.get(1).add(adjacent_number);
        mFullCells = setAZero(mFullCells, adjacent_number);

        int linkIsAdded =0;
        // For a first group of 4 or more, the first free cell found with no free neighbour (its
        // only one was the start cell) opens the second group, which then grows from the start
        // cell only if it still lacks cells.
        if (mCombinationsSize[0] >= 4) {
            for (int adjnumb = 0; adjnumb < cells.getAdjacentes().length ; adjnumb++) {
                if (!mAllCombinations.get(0).contains(adjnumb) && !mAllCombinations.get(1).contains(adjnumb)) {
                    Integer adjacent_number2 = cells.getAdjacentes()[adjnumb] & mFullCells;
                    if (Integer.bitCount(adjacent_number2) == 0) {
                        mAllCombinations.get(1).add(0, adjnumb);
                        mFullCells = setAZero(mFullCells, adjnumb);
                        linkIsAdded = 1;
                        break;
                    }
                }
            }
        }

        // union1 lists the first group's cells first, so they count as taken. start =
        // mCombinationsSize[0] + linkIsAdded then points at the second group's start cell. This
        // relies on the first group holding exactly mCombinationsSize[0] cells.
        if (mAllCombinations.get(1).size() < mCombinationsSize[1]){
            ArrayList<Integer> union1= new ArrayList<>();
            ArrayList<Integer> union2 = new ArrayList<>();
                union1 = (ArrayList<Integer>) union(union1, combination);
                union2 = (ArrayList<Integer>) union(union2, mAllCombinations.get(1));
            union1 = (ArrayList<Integer>) union(union1, union2);
            mAllCombinations.remove(1);
            combination = makeCombination(union1, cells, mFullCells,  mCombinationsSize[1] - linkIsAdded, mCombinationsSize[0] + linkIsAdded);
            // Drop the appended marker, then the first group's cells, leaving only the second
            // group.
            combination.remove(combination.size()-1);
            combination.removeAll(mAllCombinations.get(0));
            for (int g = 0 ; g < mAllCombinations.size(); g++){
                if (mAllCombinations.get(g).size() == 0){
                    mAllCombinations.remove(g);
                    for (int b = 0 ; b < mAllCombinations.size(); b++) {
                        if (mAllCombinations.get(b).size() == 0){
                            mAllCombinations.remove(b);
                            break;
                        }
                    }
                    break;
                }
            }
            mAllCombinations.add(combination);
        }


        System.out.println("GG3 Allcells" + adjacentes);
        // Third group: the cells in neither earlier group, taken from Cell's own list.
        adjacentes.removeAll(mAllCombinations.get(0));
        System.out.println("GG3 Allcells" + adjacentes);
        adjacentes.removeAll(mAllCombinations.get(1));
        ArrayList<Integer> sorted = new ArrayList<>();
        int [] orderedCells = {-1, -1, -1};

        System.out.println("GG3 Allcells" + adjacentes + " " + mAllCombinations.get(1));

        // With three cells left, the two with one free neighbour go to the ends and the other goes
        // in the middle. If two such ends are not found, the original order stays.
        if (adjacentes.size() > 2) {
            for (int r = 0; r < adjacentes.size(); r++) {
                if (Integer.bitCount(cells.getAdjacentes()[adjacentes.get(r)] & mFullCells) == 1) {
                    if (orderedCells[0] < 0) orderedCells[0] = adjacentes.get(r);
                    else orderedCells[2] = adjacentes.get(r);
                } else
                    orderedCells[1] = adjacentes.get(r);
            }
            sorted.add(orderedCells[0]);
            sorted.add(orderedCells[1]);
            sorted.add(orderedCells[2]);
            if (orderedCells[0] < 0 || orderedCells[2] < 0)
                sorted = adjacentes;
            System.out.println("allcells avant sorted: " + adjacentes);
            System.out.println("allcells apres sorted: " + sorted);
            adjacentes = sorted;
        }
        mAllCombinations.add(adjacentes);

    }

    public List<ArrayList<Integer>> getAllCombinations()
    {
        return mAllCombinations;
    }

    /**
     * Returns the offset of a random direction that stays on the grid, drawing again while it
     * gives 0. Whether the target cell is taken is not checked here.
     */
    public int orientation (int root_number, Cell cells)
    {
        int orientation_number = 0;
        while(orientation_number==0) {
            switch ((int) (Math.random() * 8)) {
                case 0:
                    orientation_number = cells.upLeft(root_number);
                    break;
                case 1:
                    orientation_number = cells.up(root_number);
                    break;
                case 2:
                    orientation_number = cells.upRight(root_number);
                    break;
                case 3:
                    orientation_number = cells.left(root_number);
                    break;
                case 4:
                    orientation_number = cells.right(root_number);
                    break;
                case 5:
                    orientation_number = cells.downLeft(root_number);
                    break;
                case 6:
                    orientation_number = cells.down(root_number);
                    break;
                case 7:
                    orientation_number = cells.downRight(root_number);
                    break;

                default:
                    break;
            }
        }
        return orientation_number;

    }

    public void setCombinationsSize(int[] combinationsSize) {
        mCombinationsSize = combinationsSize;
    }
    /**
     * With no sums, the first size is 3, 4 or 5 and the others bring the total to 9: 3+3+3, 4+3+2
     * or 5+2+2. Otherwise each size is the length of the matching string, so at most three strings
     * fit.
     */
    public void setCombinationSize(String [] sums){
        if (sums.length == 0) {
            mCombinationsSize[0] = (int) (Math.random() * 3) + 3;
            if (mCombinationsSize[0] == 3){
                mCombinationsSize[2] = 3;
                mCombinationsSize[1] = 3;
            }
            else if ( mCombinationsSize[0] == 4){
                mCombinationsSize[1] = 3;
                mCombinationsSize[2] = 2;
            }
            else {
                mCombinationsSize[1] = 2;
                mCombinationsSize[2] = 2;
            }
        }
        else for (int i =0; i< sums.length; i++)
        {
            mCombinationsSize[i] = sums[i].length();
            System.out.println("GG3 sums : "+sums[i]+" "+mCombinationsSize[i]);
        }
    }

    public int[] getCombinationsSize() {
        return mCombinationsSize;
    }


    /**
     * Extends array in place from the cell at index start, adding cellCount - 1 cells. Each
     * new cell is a neighbour of the one before and not already in array. A value is then
     * appended: the last free cell found with exactly one free neighbour, or -1. Throws
     * LoopException when a cell has no neighbour left to grow into, or after 21 rejected attempts.
     */
    public ArrayList<Integer> makeCombination(ArrayList<Integer> array, Cell cells, Integer full_state, int cellCount, int start) throws LoopException
    {
        int coor = -1, safeloop2=0;
        int retry = 1;
        ArrayList<Integer> connections = new ArrayList<>();
        ArrayList<Integer> arr = array;

        while(retry==1){
            System.out.println("oneAdjacentesNumber "+ coor);

            if (safeloop2++ > 20)
            {
                throw new LoopException();
            }
        // The input and the current mFullCells are saved so a rejected attempt can start over from
        // them.
        ArrayList<Integer> previous = (ArrayList<Integer>) union(new ArrayList<Integer>(), arr);
        connections.add(mFullCells);

            for (int i = 1; i < cellCount; i++) {
                int orientation_number = orientation(arr.get(i + start - 1), cells);
                int safeLoop = 1;
                // Only array is checked for taken cells, so it must hold every taken cell.
                while (arr.contains(arr.get(i + start - 1) + orientation_number)) {
                    if (++safeLoop == 300) {
                        throw new LoopException();
                    }
                    orientation_number = orientation(arr.get(i + start - 1), cells);
                }

                arr.add(arr.get(i + start - 1) + orientation_number);

                full_state=setAZero(full_state, arr.get(i+start));
            }
            System.out.println(arr);

            // a free cell without free neighbours, or all edge centres taken, forces a retry
            boolean blockedCell = false;

            for (int b = 0; b < cells.getAdjacentes().length; b++) {
                int adjacent = cells.getAdjacentes()[b];
                if (!arr.contains(b)) {
                    System.out.println(" 269 " + arr);
                    // Number of free neighbours of free cell b.
                    int bitcount = Integer.bitCount(full_state & adjacent);
                    if (bitcount == 0 || (arr.contains(1) && arr.contains(5) && arr.contains(3) && arr.contains(7)))
                        blockedCell = true;
                    else if (bitcount == 1) {
                        System.out.println(" 269 " + arr + "fucking logic adjacnumb : " + b);
                        coor = b;
                    }
                }
            }
            if (blockedCell) {
                mFullCells = connections.get(0);
                full_state = connections.get(0);
                arr = previous;
                coor = -1;
                connections.remove(0);
                retry = 1;
            }
            else {
                // Only an accepted attempt updates mFullCells.
                mFullCells = full_state;
                retry=0;
            }
        }

        arr.add(coor);
        System.out.println("makecomb 296 GG3 " + arr);
        return arr;

    }

    /**
     * Clears the bit for cell position, counting position 0 as the leftmost of nine digits. The
     * shift makes up for leading zeros that toBinaryString drops: setAZero(511, 0) gives 255, and
     * setAZero(255, 1) gives 127.
     */
    public Integer setAZero(Integer number,int position)
    {
        StringBuilder bits = new StringBuilder(Integer.toBinaryString(number));
        if ((position- (9 - Integer.toBinaryString(number).length())) >= 0)
            bits.setCharAt((position- (9 - Integer.toBinaryString(number).length())),'0');
        else
        return number; // a dropped leading zero: the cell is already cleared
        int newValue = Integer.parseInt(bits.toString(), 2);
        return newValue;
    }

    /**
     * Appends list2 to list1, changing list1, and returns a separate copy. Duplicates are kept.
     */
    public <T> List<T> union(List<T> list1, List<T> list2) {
        for (int i = 0; i <list2.size(); i++)
            list1.add(list2.get(i));
        return new ArrayList<T>(list1);
    }

    /**
     * Keeps list1's order and its duplicates.
     */
    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<T>();

        for (T t : list1) {
            if(list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }

}
