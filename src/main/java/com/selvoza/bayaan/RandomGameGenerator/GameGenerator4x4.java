/*
 * Splits the 16 cells of a 4x4 grid, numbered row by row from 0 to 15, into lists that are each a
 * chain of touching cells, diagonals included. The constructor does all the work: it picks target
 * lengths, grows chains with makeCombination from random seeds, and tracks still-free cells in the
 * 16-bit mask mFullCells, which every helper reads and setAZero clears. A chain is kept only if no
 * free cell is left without a free neighbour, and a cell left with exactly one seeds the next list
 * or becomes a two-cell pair. Whatever remains becomes the last list through a depth-first path
 * search.
 */
package com.selvoza.bayaan.RandomGameGenerator;

import java.util.ArrayList;
import java.util.List;

public class GameGenerator4x4 {


    /**
     * Target length of each list: index 0 is 4 to 7; when it is 4 all four entries become 4,
     * otherwise index 1 is drawn in setCombinationSize and index 2 is chosen later in the
     * constructor from the first two.
     */
    int[] mCombinationsSize=new int[4];

    // to know what cells were filled

    Integer mFullCells = Integer.parseInt("1111111111111111", 2);

    // a list to hold the 4 combination List
    List<ArrayList<Integer>> mAllCombinations=new ArrayList<>();



    /**
     * Either fills mAllCombinations with every list or throws LoopException when a bounded retry
     * runs out or the leftover cells cannot be ordered into a path.
     */
    public GameGenerator4x4() throws LoopException {
        // Set when the one-neighbour cell left by the first list is closed off as a two-cell
        // second list; the second chain is then skipped.
        boolean issuePassed=false;

        // Must run first, since the first chain's length is read from mCombinationsSize[0] just
        // below.
        setCombinationSize(); // set the size of each combinationlist

        Cell4x4 cell=new Cell4x4();

        // At the end the three built lists are removed from this, and the remaining cells form the
        // last list.
        ArrayList<Integer> AllCells=cell.getAllCells(); // holds all cell


        ArrayList<Integer> combinations=new ArrayList<>();

        int seedCell=0;

        // Passed as the starting watchout; being 0, it makes a candidate fail whenever
        // nextWatchout finds no cell to check.
        Integer nextWatchout=0;

        //-------------------------------------------------------------- 1st LIST----------------------------------------
        combinations.add((int)(Math.random() * 16)); // to get index in the 0|15 range

        // The start cell is marked taken before growing, so free-neighbour counts in
        // makeCombination no longer include it.
        mFullCells=setAZero(mFullCells,combinations.get(combinations.size()-1));

        // The returned list ends with one extra entry, a free cell with exactly one free neighbour
        // or -1; the next two lines pop it into seedCell.
        combinations=makeCombination(combinations,cell,mFullCells,mCombinationsSize[0],0);
        seedCell=combinations.get(combinations.size()-1);
        combinations.remove(combinations.size()-1);

        mAllCombinations.add(combinations);
        // to stock the single cell avail
        mAllCombinations.add(new ArrayList<Integer>());

           // to avoid the -1
        if(seedCell>=0) {
            System.out.println("GG4 40 : ");
            // That cell has only one way out, so it goes into the holder list at index 1 and the
            // loop draws a random neighbour of it outside the first list, throwing on the 30th
            // draw.
            mAllCombinations.get(1).add(seedCell);
            int param = 0;
            int tries=0;
            while (param == 0) {
                tries++;
                int paramOrientation = orientation(seedCell, cell);
                if(tries==30){
                  throw new LoopException();
                }

                if ((paramOrientation != 0) && (!combinations.contains(seedCell + paramOrientation))) {
                    param = paramOrientation;
                    break;
                }
            }


            if (param != 0) {
                if (!combinations.contains(seedCell + param)) {
                    mFullCells=setAZero(mFullCells,(seedCell + param));
                    // If the chosen neighbour also has just one free neighbour left, the pair is
                    // kept as the second list and the second chain is skipped (issuePassed). The
                    // pair then counts as taken, so no later list starts on or grows over it.
                    if( Integer.bitCount(mFullCells & cell.getAdjacentes()[seedCell + param]) == 1) {
                        mAllCombinations.get(1).add(seedCell + param);
                        mFullCells=setAZero(mFullCells,seedCell);
                        // union appends into its first argument, so combinations is copied first;
                        // the result, first list plus pair, is what the next seed must avoid.
                        combinations=(ArrayList<Integer>)union(new ArrayList<Integer>(combinations),mAllCombinations.get(1));
                        // With setValue -5 a random listed cell is used; the loop retries until
                        // taking the candidate leaves no other free cell with zero free
                        // neighbours. The chosen cell seeds the list at index 2.
                        int seed = verifiedNextCell(combinations,cell, nextWatchout,-5);
                        seedCell=seed;
                        if(mAllCombinations.size()==2){
                            mAllCombinations.add(new ArrayList<Integer>());
                        }
                        mAllCombinations.get(2).add(seed);
                        issuePassed=true;
                    }
                }
            } else {
                issuePassed=false;
            }
        }
        else{
            // No cell was left with one free neighbour, so a verified neighbour of the first list
            // seeds the second list.
            int seed = verifiedNextCell(combinations,cell, nextWatchout,-5);
            seedCell=seed;

        }


        //----------------------------------------------------------2nd LIST------------------------------------
        ArrayList<Integer> events=new ArrayList<>();
        // Because union mutates its first argument, adding the seed below extends this copy too;
        // combinations becomes the first list with the seed last, at index firstSize, where
        // makeCombination starts chaining.
        ArrayList<Integer> firstCombinationComb=(ArrayList<Integer>)union(new ArrayList<Integer>(),combinations);

        // On the pair path seedCell is already the third list's seed here, so this marks that cell
        // instead.
        mFullCells=setAZero(mFullCells,seedCell);// mark seedCell as full
        if(!issuePassed) {
            events.add(seedCell);
            combinations = (ArrayList<Integer>) union(firstCombinationComb, events);

        }


        int firstSize=mCombinationsSize[0];


        // Unless the pair path ran, seedCell seeds the second list. That list is grown on the end
        // of the first list's cells, and the placeholder at index 1 is dropped.
        if(!issuePassed){
            mAllCombinations.remove(1);
            System.out.println("the size r "+firstSize);
            // Example: first length 5, second length 4 gives [5 cells, seed]; the chain starts at
            // index 5 and adds 3 cells, then the trailing one-neighbour cell or -1.
            combinations=makeCombination(combinations,cell,mFullCells,mCombinationsSize[1],firstSize);
            seedCell=combinations.get(combinations.size()-1);
            combinations.remove(combinations.size()-1);
            // copy to avoid sharing the reference
            ArrayList<Integer> secondList=new ArrayList<>();
            secondList=(ArrayList<Integer>) union(secondList,combinations);
            // Removing the first list's cells leaves only the seed and its new chain.
            secondList.removeAll(mAllCombinations.get(0));
            mAllCombinations.add(secondList);
        }


        // to stock the single cell avail
        mAllCombinations.add(new ArrayList<Integer>());

        // Becomes 1 when the list at index 2 is completed as a two-cell pair, which skips the
        // third chain.
        int thirdListIsPair=0;

        if((seedCell>=0) && !issuePassed) {
            mAllCombinations.get(2).add(seedCell);
            int pairOffset=0;
            // Unlike the first-list loop, this one has no draw limit; it ends only on a nonzero
            // offset to a cell outside combinations.
            while (pairOffset==0) {
                int secondParam = orientation(seedCell, cell);
                if ((secondParam != 0) && (!combinations.contains(seedCell + secondParam))) {
                    pairOffset=secondParam;
                    break;
                }
            }

            if (pairOffset != 0) {
                    mFullCells=setAZero(mFullCells,(seedCell + pairOffset));

                    if( Integer.bitCount(mFullCells & cell.getAdjacentes()[seedCell + pairOffset]) == 1) {
                        mAllCombinations.get(2).add(seedCell + pairOffset);
                        thirdListIsPair=1;
                    }

            } else {
                thirdListIsPair=0;
            }
        }
        else{
            if(!issuePassed) {
                int seed = verifiedNextCell(combinations, cell, nextWatchout,-5);
                seedCell = seed;
                mAllCombinations.get(2).add(seed);
                thirdListIsPair=0;
            }else{
                thirdListIsPair=0;
            }
        }


       // The third list's seed is marked taken before its chain is grown.
       mFullCells=setAZero(mFullCells,seedCell);



        ArrayList<Integer> firstCombinationComb2=(ArrayList<Integer>)union(new ArrayList<Integer>(),combinations);
        if(thirdListIsPair==0) {
            // The seed ends up last in combinations so makeCombination chains from it; the
            // one-cell holder at index 2 is then dropped.
            combinations = (ArrayList<Integer>) union(firstCombinationComb2, (ArrayList<Integer>) union(new ArrayList<Integer>(), mAllCombinations.get(2)));
            mAllCombinations.remove(2);



            // Example: lengths 5 and 4 sum to 9, so the third is 4, leaving 3 cells; 6 and 5 sum
            // to 11, so it is 3, leaving 2.
            if(mCombinationsSize[0]+mCombinationsSize[1]<10){
                mCombinationsSize[2]=4;
            }else{
                mCombinationsSize[2]=3;
            }
            combinations = makeCombination(combinations, cell,mFullCells, mCombinationsSize[2],mCombinationsSize[0]+mCombinationsSize[1]);

            // The trailing one-neighbour cell is not used as a seed here; leftover cells go to the
            // final path search instead.
            combinations.remove(combinations.size()-1);



            // Stripping the first two lists leaves the third seed and its chain.
            combinations.removeAll(mAllCombinations.get(0));
            combinations.removeAll(mAllCombinations.get(1));


            // Removes up to two empty lists; on the pair path this drops the empty holder from
            // above, so the third chain added next lands at index 2.
            for (int i = 0; i < mAllCombinations.size(); i++) {
                if (mAllCombinations.get(i).size() ==0){
                    mAllCombinations.remove(i);
                    for (int j = 0; j < mAllCombinations.size(); j++) {
                        if (mAllCombinations.get(j).size() == 0) {
                            mAllCombinations.remove(j);
                            break;
                        }
                    }
                    break;
                }
            }
            mAllCombinations.add(combinations);
        }

        ArrayList<Integer> allCombiness=new ArrayList<>();
        for (int i=0;i<mAllCombinations.size();i++){
            allCombiness.addAll(mAllCombinations.get(i));
        }
        // In every path reaching here, indices 0 to 2 hold the three built lists.
        AllCells.removeAll(mAllCombinations.get(0));
        AllCells.removeAll(mAllCombinations.get(1));
        AllCells.removeAll(mAllCombinations.get(2));

        // Returns the leftover cells ordered so consecutive cells touch, or an empty list when no
        // such order exists or nothing is left; both cases throw.
        ArrayList<Integer> listFinale=check_using_dfs(AllCells);
        if (listFinale.size()==0){
            throw new LoopException();
        }
        mAllCombinations.add(listFinale);


    }




    /**
     * Returns the field itself, in build order: first, second and third lists, then the path of
     * leftover cells.
     */
    public List<ArrayList<Integer>> getAllCombinations() {
        return mAllCombinations;
    }

    // pick a random cell of combinations that still has a full neighbour
    // and return a neighbour of it that is not in combinations
    public Integer nextCell(ArrayList<Integer> combinations,Cell4x4 cell,int setValue){
        // A setValue of 0 or more forces the start cell; if the chosen cell has no free neighbour,
        // random members replace it until one does.
        Integer rec=combinations.get((int)(combinations.size()*Math.random()));
        rec=(setValue >=0)? setValue:rec;
        while(Integer.bitCount(cell.getAdjacentes()[rec]& mFullCells)==0){
            rec=combinations.get((int)(combinations.size()*Math.random()));
        }

        int rows = 0;
        // Redraws until orientation gives a nonzero offset to a cell not already in combinations.
        while(rows==0 || (combinations.contains(rec + rows))){
            rows=orientation(rec,cell);
        }
        return rec+=rows;
    }

    // a is the cell that needs to be checked; returns 0 as soon as a cell outside combFinal
    // has no full neighbour left once a is taken
    public Integer nextWatchout(Integer a, Cell4x4 c,ArrayList<Integer> combFinal,Integer watchout){
        // Works on a copy of the mask, so mFullCells is not changed by the check.
        Integer fullCellsWithoutA=setAZero(mFullCells,a);
        for (int i=0; i<c.getAdjacentes().length;i++){
            Integer ii=c.getAdjacentes()[i];

            if((!combFinal.contains(i))&& (i!=a)){
                watchout=ii & fullCellsWithoutA;
                if(Integer.bitCount(watchout)==0){
                    return watchout;
                }
            }
        }

        // Reached when every checked cell still has a free neighbour, giving the last checked
        // cell's nonzero mask, or the incoming watchout if no cell was checked.
        return watchout;
    }


    public Integer verifiedNextCell(ArrayList<Integer> combinations,Cell4x4 cell,Integer watchout,int setValue) throws LoopException {



        int cLoop=1;
        int whileLoop=0;
        Integer a = 0;
        // Tries at most 20 candidates and throws on the 21st pass; the accepted cell is not marked
        // taken here, the caller does that.
        while(cLoop!=0) {
            whileLoop++;
            if(whileLoop>20){
                throw new LoopException();
            }
            a = nextCell(combinations,cell,setValue); // get the number to check
            watchout = nextWatchout(a, cell,combinations,watchout); // create the watchout for the new a
            if(Integer.bitCount(watchout)!=0){
                cLoop = 0;
            }
        }
        return a; //a is the number we will need to check
    }


    // returns a random offset from cell a towards one of its neighbours, 0 if the offset is not below 6,
    // -20 if no neighbour was found
    public int orientation(int a, Cell4x4 cell ){
        // A draw giving 0 is redrawn; once 99 draws give only 0, it stops and returns -20.
        int e=0,result=0;
        while(result==0) {
            e++;
            if( e==100)
                return -20;

            // Truncating Math.random() * 8 gives 0 to 7, so each of the eight directions is
            // equally likely.
            switch ((int)(Math.random()*8)) {
                case 0:
                    result = cell.upLeft(a);
                    break;
                case 1:
                    result = cell.up(a);
                    break;
                case 2:
                    result = cell.upRight(a);
                    break;
                case 3:
                    result = cell.left(a);
                    break;
                case 4:
                    result = cell.right(a);
                    break;
                case 5:
                    result = cell.downLeft(a);
                    break;
                case 6:
                    result = cell.down(a);
                    break;
                case 7:
                    result = cell.downRight(a);
                    break;
            }
        }
        return (result<6)? result : 0;
    }


    /**
     * Replaces the array reference only; the constructor has already built every list, so those
     * lists stay as they are.
     */
    public void setCombinationsSize(int[] combinationsSize) {
        mCombinationsSize = combinationsSize;
    }

    public void setCombinationSize(){
        // Gives 4 to 7; 4 means four lists of 4, which covers all 16 cells.
        this.mCombinationsSize[0]=4+(int)(Math.random()*4);
        if(mCombinationsSize[0]==4){
            mCombinationsSize[3]=4;
            mCombinationsSize[2]=4;
            mCombinationsSize[1]=4;
        }else{
            mCombinationsSize[1]=4+(int)(Math.random()*2);
            if(mCombinationsSize[0]==7){
                // A first list of 7 gets a second list of 3 or 4 instead of 4 or 5.
                mCombinationsSize[1]=3+(int)(Math.random()*2);
            }
        }
    }


    public int[] getCombinationsSize() {
        return mCombinationsSize;
    }


    /**
     * Appends r - 1 cells, each a random neighbour of the previous last one, clearing them in
     * fullCells. An attempt is kept only if every cell outside combinations still has a free
     * neighbour; otherwise the masks and list are restored from copies and it retries, throwing
     * before a 22nd attempt. On success mFullCells takes the new mask and the last outside cell
     * with exactly one free neighbour, or -1, is appended.
     */
    public ArrayList<Integer> makeCombination(ArrayList<Integer> combinations,Cell4x4 cell,Integer fullCells,
                                              int r,int residue) throws LoopException {


        // full cells saved before each attempt, restored when the attempt fails
        ArrayList<Integer> watchout=new ArrayList<>();

        int j=-1;

        int execution=1;
        int divider=0;
        int orientation=0;
        int attempts=0;
        // the new cells are chained from the last cell of the combination
        int position=combinations.size() - 1;
        System.out.println("just in : " +position+" "+combinations);
        ArrayList<Integer> comCopie;





        while(execution!=0){

             System.out.println("new while here is r : "+position);
             if(attempts>20){
                 throw new LoopException();
             }
             attempts++;
            comCopie=(ArrayList<Integer>)union(new ArrayList<Integer>(),combinations);
            watchout.add(mFullCells);
            int stopLooping=0;
            // One cell is added per pass, so index i+position-1 is always the current end; with
            // position 0 and r 4, growth starts from indices 0, 1 and 2.
            for (int i = 1; i < r; i++) {
                System.out.println("i+r-1 : "+(i+position-1)+"combination "+combinations);

                int tries=0;
                while(orientation==0 || (combinations.contains(combinations.get(i+position-1)+orientation))) {
                       orientation=this.orientation(combinations.get(i+position-1),cell);
                       tries++;
                       if(tries==20){
                           // After 20 failed draws, an end cell that still has a free neighbour
                           // throws, while one with none leaves the loop.
                           if(Integer.bitCount(cell.getAdjacentes()[combinations.get(i+position -1)]& fullCells)!=0){
                               throw new LoopException();
                           }else{

                               break;
                           }
                       }
                }

                // The -20 from orientation abandons this attempt without throwing.
                if(orientation < -10){
                    stopLooping=1;
                    break;
                }else {
                    if (combinations.contains(combinations.get(i + position - 1)+orientation)){
                        throw new LoopException();
                    }else {
                        combinations.add(combinations.get(i + position - 1)+ orientation);

                    }

                    System.out.println("278 : "+combinations);
                    fullCells = setAZero(fullCells, combinations.get(i + position));
                }
                orientation=0;
            }
            j=-1;
            // A cell outside combinations with no free neighbour rejects the attempt; one with
            // exactly one is kept in j, the last such cell winning, so if cells 3 and 12 both
            // qualify j is 12.
            for(int i=0;i<cell.getAdjacentes().length;i++){
                int ii=cell.getAdjacentes()[i];
                if((!combinations.contains(i))&& (stopLooping==0)){
                    int p=Integer.bitCount(ii & fullCells);
                    if(p==0){
                        stopLooping=1;
                        break;
                    }
                    if (p==1){

                        j = i;
                    }
                }
            }
            if((stopLooping!=0)) {

                // divider stays 0, so both masks return to the snapshot saved at this attempt's
                // start, which is then removed before the next attempt saves a new one.
                mFullCells=watchout.get(divider);
                fullCells=watchout.get(0);
                watchout.remove(divider);
                divider =0;
                combinations=comCopie;
                execution=1;

            }else{
                mFullCells=fullCells;
                execution=0;
            }



        }
        System.out.println("308 here is Comb before : "+combinations);
        combinations.add(j);
        System.out.println("308 here is Comb after : "+combinations);
        return combinations;

    }

    // clears the bit of cell a, cell 0 being the leftmost of the 16 bits
    public Integer setAZero(Integer Alpha,int a){
        System.out.println("GameGenerator :  int a : " + a +"Integer.toBinaryString(Alpha) :" + Integer.toBinaryString(Alpha)+" a-(16-Integer.toBinaryString(Alpha).length() : " +(a-(16-Integer.toBinaryString(Alpha).length())));
        // Example: Alpha 65535 and a 3 zero string index 3, giving 61439; if cell 0 is already
        // cleared the string has 15 characters, so cell 5 sits at index 4. A negative index leaves
        // Alpha unchanged.
        StringBuilder b = new StringBuilder(Integer.toBinaryString(Alpha));

        // cells dropped as leading zeros are already empty
        if(a-(16-Integer.toBinaryString(Alpha).length()) >= 0){
            b.setCharAt(a-(16-Integer.toBinaryString(Alpha).length()),'0');
        }


    return Integer.parseInt(b.toString(),2);
}

    /**
     * Appends list2 into list1 itself, then returns a new ArrayList of the result, so callers pass
     * a fresh list1 to keep their own list untouched.
     */
    public <T> List<T> union(List<T> list1, List<T> list2) {

        for(int i=0;i<list2.size();i++){
            list1.add(list2.get(i));
        }
        return new ArrayList<>(list1);
    }

    /**
     * Keeps list1's order and any duplicates it has.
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


    /**
     * label is the current path ending at v and instack_count its length; each unvisited neighbour
     * in all_list is tried in turn, and a failed branch is undone by removing the last label
     * entry.
     */
    boolean dfs(int v,ArrayList<Integer> label,int instack_count,int n,ArrayList<Integer> all_list)
    {
        if(instack_count==n)
            return true;

        for(int u : all_list)
        {
            if(adj(v,u) && !label.contains(u))
            {
                label.add(u);
                boolean sub_call=dfs(u,label,instack_count+1,n,all_list);
                if(sub_call)
                    return true;
                else
                    label.remove(label.size()-1);
            }
        }
        return false;
    }
    /**
     * Tries each cell as a start and returns the first path covering all cells; for {0, 1, 4} it
     * yields [0, 1, 4], since 1 touches both 0 and 4.
     */
    ArrayList<Integer> check_using_dfs(ArrayList<Integer> all_list)
    {
        ArrayList<Integer> label=new ArrayList<Integer>();
        for(int v : all_list)
        {
            label.add(v);
            boolean sub_call=dfs(v,label,1,all_list.size(),all_list);
            if(sub_call)
                return label;
            else
                label.clear();
        }
        return label;
    }
    /**
     * True when v is one of up to eight touching cells of u; corners and left or right edges leave
     * out offsets that would wrap to another row, so for u 4 only 0, 1, 5, 8 and 9 match.
     */
    boolean adj(int v,int u)
    {
        // adjacency on the 4x4 grid

        if(u==0)
            return (v==u+1||v==u+4||v==u+5);
        else if(u==3)
            return (v==u-1||v==u+4||v==u+3);
        else if(u==12)
            return (v==u+1||v==u-4||v==u-3);
        else if (u==15)
            return (v==u-1||v==u-4||v==u-5);
        else if((u==4)||(u==8))
            return (v==u+1||v==u+4||v==u+5||v==u-4||v==u-3);
        else if((u==7)||(u==11))
            return (v==u-1||v==u+4||v==u+3||v==u-4||v==u-5);
        else
            return (v==u-1||v==u-3||v==u-4||v==u-5||v==u+1||v==u+3||v==u+4||v==u+5);
    }
}
