/*
 * Scores a hand of tiles as a numeric code and chooses tiles from a hand, either to lead or to
 * beat a played hand. Tiles are sorted by descending value. groupByValue turns them into [count,
 * value] runs, and sortGroupsByCount orders the runs by count. evaluate matches those groups
 * against hand shapes. selectTiles turns a target code into [count, value] requests, and pickTiles
 * fills those requests from the hand. The match helpers read the shared group array without
 * changing it, while pickTiles uses up the request counts it is given. compareCodes orders two
 * codes, and removeTiles deletes played tiles from a hand sorted the same way.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A code packs a hand as kind times SCORE_UNIT, plus a sub-kind or length step times SIZE_UNIT,
 * plus the value of the leading group. For 3208, 3208/1000 is 3, 3208/100 is 32 and 3208%100 is 8.
 * The code 10000 stands apart and is handled as its own case in compareCodes and selectTiles.
 */
public final class HandScorer {

    // Hand codes tried in turn when leading a new round.
    private static int [] codes={
        9200, 9100, 9000, 8500, 8400, 8300, 8200, 7600, 7500, 7400, 7300, 7200, 6700, 6600, 6500,
        6400, 6300, 6200, 6100, 6000, 5700, 5600, 5500, 5400, 5300, 5200, 5100, 5000, 4200, 4100, 4000,
        3200, 3100, 3000, 2000, 1000, 10000};

    // 分量单元
    private static final int SCORE_UNIT=1000;
    // 大小单元
    private static final int SIZE_UNIT=100;

    private static HandScorer instance=null;

    /**
     * Creates the instance on the first call and returns that same object on later calls. evaluate
     * and selectTiles are instance methods, so callers reach them through this object.
     */
    public static HandScorer getInstance(){
    	if(instance==null)
    		instance=new HandScorer();
    	return instance;
    }

    /**
     * Return a optimized map of tiles by grouping tiles with same value.
     * @param tiles initial tiles
     * @return an optimized tile map
     */
    private static int [][] groupByValue(Vector tiles){
        // Only adjacent equal values are merged, so tiles must already be sorted. For values 9,9,5
        // the result is {{2,9},{1,5}}. A null or empty vector returns null.
        int [][] map=null;
        Tile elt=null;

        if(tiles!=null&&tiles.size()>0){
        	int num=0;
        	int val=-1;
            int j=0;
            for(Enumeration e=tiles.elements();e.hasMoreElements();){
                // j counts elements, so the first tile only starts a run instead of closing one.
                j++;
                elt=(Tile)e.nextElement();
                if(j==1){
                    val=elt.getValue();
                    num=1;
                }else{
                    if(elt.getValue()==val){
                        num++;
                    }else{
                        // A run has just ended. The array grows by one row, the old rows are
                        // copied across, and the finished run is written into the new last row.
                        if(map!=null){
                        	int [][] _map=map;
                            map=new int[_map.length+1][2];
                            for(int n=0;n<_map.length;n++)
                                System.arraycopy(_map[n],0,map[n],0,2);
                        }else{
                            map=new int[1][2];
                        }
                        map[map.length-1][0]=num;
                        map[map.length-1][1]=val;
                        val=elt.getValue();
                        num=1;
                    }
                }
            }
            // The last run is never closed inside the loop, so it is appended here in the same
            // way.
            if(map!=null){
            	int [][] _map=map;
                map=new int[_map.length+1][2];
                for(int n=0;n<_map.length;n++)
                    System.arraycopy(_map[n],0,map[n],0,2);
            }else{
                map=new int[1][2];
            }
            map[map.length-1][0]=num;
            map[map.length-1][1]=val;
        }

        return map;
    }

    /**
     * Return required tiles.
     * @param tiles tiles left
     * @param tileMap tile map
     * @return Required tiles.
     */
    private static Vector pickTiles(Vector tiles, int [][] tileMap){
        // Returns null for a null map, and also when no tile matched at all.
        if(tileMap==null) return null;
        Vector requiredTiles=null;
        Tile tile=null;

        // length is the total number of tiles requested, so the scan can stop as soon as all of
        // them are found.
        int length=0;
        for(int i=0;i<tileMap.length;i++){
        	length+=tileMap[i][0];
        }
        requiredTiles=new Vector(length);
        // Tiles are taken in hand order, and each match decrements its request row in place, so
        // the caller's map is used up. A map asking for more than the hand holds yields only the
        // tiles found. Example: map {{3,8},{1,4}} over a hand 9,8,8,8,4 gives 8,8,8,4.
        for(Enumeration e=tiles.elements();e.hasMoreElements()&&length>0;){
            tile=(Tile)e.nextElement();
            for(int i=0;i<tileMap.length;i++){
                if(tileMap[i][0]>0&&
                   tile.getValue()==tileMap[i][1])
                {
                    tileMap[i][0]--;
                    length--;
                    requiredTiles.addElement(tile);
                }
            }
        }
        if(requiredTiles.size()==0){
            requiredTiles=null;
        }
        return requiredTiles;
    }


    /**
     * Sort tiles list by Selection Sort Method.
     * @param tilesList the tiles needs to be sorted
     */
    public static void sortTiles(Vector tilesList){
        if(tilesList==null) return;

        int length=tilesList.size();
        if(length<=0) return;
        int min=0;
        // Sorts in place into descending value order. compareTiles is positive when the later tile
        // is higher, so each pass finds the highest remaining tile and swaps it to position i.
        // Null or empty vectors are left unchanged.
        for(int i=0;i<length-1;i++){
        	min=i;
            for(int j=i+1;j<length;j++){
                if(compareTiles((Tile)(tilesList.elementAt(min)),
                                (Tile)(tilesList.elementAt(j)))>0)
                {
                    min=j;
                }
            }
            if(min!=0){
            	Object temp=tilesList.elementAt(i);
                tilesList.setElementAt(tilesList.elementAt(min),i);
                tilesList.setElementAt(temp,min);
            }
        }
    }

    /**
     * Returns 1 when t2 has the higher value, 0 when the values are equal, and -1 when t1 is
     * higher. Only getValue is compared.
     */
    private static int compareTiles(Tile t1, Tile t2){
        if(t2.getValue()>t1.getValue()){
            return 1;
        }
        if(t2.getValue()==t1.getValue())
            return 0;
        return -1;
    }

    /**
     * Reorders rows by descending count in place and returns the same array. The chosen row moves
     * to i while the rows in between shift down one place. Only a strictly larger count changes
     * the pick, so rows with equal counts keep their order; after the descending tile sort, ties
     * stay highest value first. Example: {{1,9},{3,5},{1,4}} becomes {{3,5},{1,9},{1,4}}.
     */
    private static int [][] sortGroupsByCount(int [][] groups){
        if(groups!=null){
            int length=groups.length;
            int max=0;
            int [] group=null;
            for(int i=0;i<length-1;i++){
                max=i;
                for(int j=i+1;j<length;j++){
                    if(groups[max][0]<groups[j][0]){
                        max=j;
                    }
                }
                group=groups[max];
                for(int n=max;n>i;n--){
                    groups[n]=groups[n-1];
                }
                groups[i]=group;
            }
            return groups;
        }
        return null;
    }


    /**
     * Returns the hand's code, or -1 for null, empty or unmatched input. The caller's vector is
     * sorted in place as a side effect. Example: 8,8,8,4 groups as {{3,8},{1,4}} and scores 3108.
     */
    public final int evaluate(Vector tiles){
        if(tiles==null) return -1;
        if(tiles.size()==0) return -1;

        sortTiles(tiles);

        int [][] groups=groupByValue(tiles);
        sortGroupsByCount(groups);

        // groups is never null here because tiles is non-empty, and sortGroupsByCount has already
        // reordered it in place. Three or more groups fall through to the shape checks below.
        switch(groups.length){
        case 1:
            return scoreOneGroup(groups);
        case 2:
            return scoreTwoGroups(groups);
        default:
            break;
        }

        // Tried in order: consecutive pairs, consecutive triples, then the composite shapes in
        // scoreCompositeShapes.
        int code=scoreConsecutivePairs(groups);
        if(code==-1){
            code=scoreSequence(groups);
        }
        if(code==-1){
            code=scoreCompositeShapes(groups);
        }
        return code;
    }


    /**
     * Score a hand made of a single group.
     * @param groups
     * @return
     */
    private static int scoreOneGroup(int [][] groups){
        // Illegal
        if(groups==null || groups.length!=1)
            return -1;
        // Examples: three 7s score 3007 and a single 15 scores 1015. A count of 4 gives a 40xx
        // code, the plain quad that compareCodes treats specially. Other helpers also call this on
        // one-row arrays, where its -1 for null becomes a threshold that lets any value through.
        return groups[0][0]*SCORE_UNIT+groups[0][1];
    }
    
    /**
     * Score a hand made of two groups.
     * @param groups
     * @return
     */
    private int scoreTwoGroups(int [][] groups){
        // Illegal
        if(groups==null || groups.length!=2) return -1;
        // Two groups whose values are both above 15 score 10000, whatever their counts.
        if(groups[0][1]>15 && groups[1][1]>15) return 10000;
        // A triple with one or two other tiles scores 3000, plus 100 per extra tile, plus the
        // triple's value: {{3,8},{1,4}} gives 3108 and {{3,8},{2,4}} gives 3208. Anything else is
        // tried as two consecutive triples.
        if(groups[0][0]==3 && groups[1][0]<3)
        {
            return 3000 + (groups[1][0])*(SIZE_UNIT) +
            groups[0][1];
        }else{
        return scoreSequence(groups);
        }
    }
    
    /**
     * Score consecutive triples.
     * @param groups
     * @return
     */
    private static int scoreSequence(int [][] groups){

        // Illegal sequence
        if(groups.length<2) return -1;

        // Rows are read in the given order, and each must be exactly one value below the row
        // before it. {{3,5},{3,4}} scores 7000+0+5 = 7005, and each extra triple adds 100, so
        // {{3,9},{3,8},{3,7}} scores 7109.
        for(int i=0;i<groups.length;i++){
        	// every group must be a triple
            if(groups[i][0]!=3)
            {
                return -1;
            }
            // only values 3 to 14 may form a sequence
            if(groups[i][1]>14 ||
               groups[i][1]<3)
            {
                return -1;
            }else if(i>0){
                if(groups[i][1]+1!=
                   groups[i-1][1])
                    return -1;
            }
        }
        return 7000+(groups.length-2)*(SIZE_UNIT)+groups[0][1];
    }

    /**
     * Compare two score codes.
     * @param code1
     * @param code2
     * @return a positive value when code2 beats code1
     */
    public static int compareCodes(int code1, int code2){
        // Because code2 is checked first, two 10000 codes also give a positive result.
        if(code2==10000) return 1;
        if(code1==10000) return -1;
        // Codes of the same kind and length compare by the difference of their leading values.
        // compareCodes(3108, 3110) is 2, so the triple of 10 wins.
        if(code1/SIZE_UNIT==
           code2/SIZE_UNIT) return code2-
                                  code1;
        // Otherwise only a plain quad (40xx) beats a different kind. Every other mismatch returns
        // -1, including 41xx or 42xx against another kind. Examples: compareCodes(2005, 4003) is 1
        // and compareCodes(4003, 4105) is -1.
        if(code2/SIZE_UNIT==40 &&
           code1/SIZE_UNIT!=40) return 1;
        return -1;
    }


    /**
     * Returns the tiles to play from existTiles, or null when nothing fits. With no pushed tiles
     * it leads. Otherwise it looks for the same code kind with a higher leading value, falling
     * back to quads or two high singles. strategy sets how far the matchers may split larger
     * groups, and a strategy of 4 also lets singles and pairs fall back.
     */
    public final Vector selectTiles(Vector existTiles,
                                    Vector pushedTiles,
                                    int strategy)
    {

        Vector requiredTiles=new Vector(2);
        int code=-1;
        int [][] groups=null;

        // First batch.
        if(pushedTiles==null||pushedTiles.size()==0){

            // With code 0, if no entry in codes yields tiles, code/SCORE_UNIT is 0. Only the
            // fallback below is then tried.
            code=0;
            // groupByValue merges only adjacent equal values, so existTiles is expected to be
            // sorted already. Unlike the follow branch, this branch does not sort it.
            sortGroupsByCount(groups=groupByValue(existTiles));

            // 寻找出牌提示
            switch(GameUtil.random(0,1)){
            // From the end of the code list
            case 0:
                for(int i=codes.length-1;i>=0;i--){
                    if((requiredTiles=selectByCode(existTiles,
                                                   groups,
                                                   codes[i],
                                                   strategy))!=null)
                    {
                        return requiredTiles;
                    }
                }
                break;
            // From the start of the code list
            case 1:
                for(int i=0;i<codes.length;i++){
                    if((requiredTiles=selectByCode(existTiles,
                                                   groups,
                                                   codes[i],
                                                   strategy))!=null)
                    {
                        return requiredTiles;
                    }
                }
                break;
            // From a random middle index, then backwards
            default:
                // With 37 codes the bounds are 37/4 = 9 and 9*3 = 27. The scan runs forward from
                // the start to the end, then backwards from just below the start.
                int index=GameUtil.random(codes.length/4,
                                             (codes.length/4)*3);
                for(int i=index;i<codes.length;i++){
                    if((requiredTiles=selectByCode(existTiles,
                                                   groups,
                                                   codes[i],
                                                   strategy))!=null)
                    {
                        return requiredTiles;
                    }
                }
                for(int i=index-1;i>=0;i--){
                    if((requiredTiles=selectByCode(existTiles,
                                                   groups,
                                                   codes[i],
                                                   strategy))!=null)
                    {
                        return requiredTiles;
                    }
                }
            }
        }else{
            // pushedTiles is sorted in place, so the caller's vector order changes.
            sortTiles(pushedTiles);
            code=evaluate(pushedTiles);
            // evaluate sorts the tiles again.
            sortGroupsByCount(groups=groupByValue(existTiles));
        }

        int [][] preferSamples=null;
        // An invalid pushed hand (-1) divides to 0 and, like runs and planes, reaches the default
        // branch. A 10000 divides to 10 and lands there too.
        switch(code/SCORE_UNIT){
        case 1:
            // Singles and pairs fall back to quads or high singles only when strategy is 4. The
            // triple and quad kinds below always fall back.
            if((preferSamples=
                matchSingles(groups, code, strategy))==null&&strategy==4)
            {
                preferSamples=matchFallback(groups,code,strategy);
            }
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
            break;
        case 2:
            if((preferSamples=
                matchPairs(groups, code, strategy))==null&&strategy==4)
            {
                preferSamples=matchFallback(groups,code,strategy);
            }
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
            break;
        case 3:
            // The hundreds step picks the sub-kind. A 3xxx code with any other step leaves
            // preferSamples null and goes straight to the fallback.
            switch(code/SIZE_UNIT){
            // Triple
            case 30:
                preferSamples=
                    matchTriples(groups, code, strategy);
                break;
            // Triple with Solo
            case 31:
                preferSamples=
                    matchTripleAndSingle(groups, code, strategy);
                break;
            // Triple with Pair
            case 32:
                preferSamples=
                    matchTripleAndPair(groups, code, strategy);
            }
            if(preferSamples==null)
                preferSamples=
                    matchFallback(groups,code,strategy);
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
            break;
        case 4:
            switch(code/SIZE_UNIT){
            // Quad
            case 40:
                // With a 40xx code, matchFallback asks matchQuad only for a quad of higher value,
                // and otherwise looks for two singles above 15.
                preferSamples=
                    matchFallback(groups,code,strategy);
                break;
            // Quad with Two
            case 41:
                preferSamples=
                    matchQuadWithTwo(groups, code, strategy);
                break;
            // Quad with two pairs
            case 42:
                preferSamples=
                    matchQuadWithTwoPairs(groups, code);
                break;
            }
            if(preferSamples==null)
                preferSamples=
                    matchFallback(groups,code,strategy);
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
            break;
        default:
            // Runs and planes have no matcher, so only a bomb or the top hand beats them, and
            // nothing beats the top hand.
            if(code!=10000)
                preferSamples=
                    matchFallback(groups,code,strategy);
            // When preferSamples stays null, as for 10000, pickTiles returns null and nothing is
            // played.
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
        }

        return requiredTiles;
    }


    /**
     * Turns one lead code into tiles, or returns null. Entries in codes end in 00, so code%100 is
     * 0 and any value above 0 qualifies. Singles and pairs return only on a match. For kinds 3 and
     * 4 the pickTiles result is returned directly, which is null when the matcher found nothing.
     */
    private Vector selectByCode(Vector existTiles,
                                int [][] groups,
                                int code,
                                int strategy)
    {
        Vector requiredTiles=null;

        int [][] preferSamples=null;
        switch(code/SCORE_UNIT){
        case 1:
            if((preferSamples=
                matchSingles(groups, code, strategy))!=null)
            {
                requiredTiles=pickTiles(existTiles,
                                        preferSamples);
                return requiredTiles;
            }
            break;
        case 2:
            if((preferSamples=
                matchPairs(groups, code, strategy))!=null)
            {
                requiredTiles=pickTiles(existTiles,
                                        preferSamples);
                return requiredTiles;
            }
            break;
        case 3:
            switch(code/SIZE_UNIT){
            case 30:
                preferSamples=
                    matchTriples(groups, code, strategy);
                break;
            case 31:
                preferSamples=
                    matchTripleAndSingle(groups, code, strategy);
                break;
            case 32:
                preferSamples=
                    matchTripleAndPair(groups, code, strategy);
                break;
            }
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
            return requiredTiles;
        case 4:
            switch(code/SIZE_UNIT){
            case 40:
                preferSamples=
                    matchFallback(groups, code, strategy);
                break;
            case 41:
                preferSamples=
                    matchQuadWithTwo(groups, code, strategy);
                break;
            case 42:
                preferSamples=
                    matchQuadWithTwoPairs(groups, code);
                break;
            }
            requiredTiles=pickTiles(existTiles,
                                    preferSamples);
            return requiredTiles;
        }
        return null;
    }


    /**
     * Pass j may break a group of at most j tiles. Each pass scans from the end of the
     * count-ordered groups, so low counts and low values come first, and a true single returns at
     * once. strategy 1 takes only true singles, 2 may split pairs, and 0 or less finds nothing.
     * The value must exceed code%100; a code of -1 gives -1, so every value qualifies. Example:
     * {{3,9},{2,7},{1,5}} with code 1006 and strategy 2 returns {{1,7}} on the second pass.
     */
    private static int[][] matchSingles(int [][] groups,
                                 int code,
                                 int strategy)
    {
        int group=1;

        for(int j=1;j<strategy+1;j++){
            for(int i=groups.length-1;i>=0;i--){
                if(groups[i][1]>code%SIZE_UNIT){
                    if(groups[i][0]==1){
                        return new int[][]{
                            {1, groups[i][1]}};
                    }
                    group=groups[i][0];
                    if(j>=group) return new int[][]{
                            {1, groups[i][1]}};
                }
            }
        }
        return null;
    }

    /**
     * Same scheme as matchSingles for two tiles. Pass j runs from 2 to strategy+1 and may split
     * groups of 2 to j tiles, so strategy 1 accepts only true pairs and 2 may also split triples.
     */
    private static int[][] matchPairs(int [][] groups,
                               int code,
                               int strategy)
    {
        int group=2;

        for(int j=2;j<strategy+2;j++){
            for(int i=groups.length-1;i>=0;i--){
                if(groups[i][1]>code%SIZE_UNIT){
                    if(groups[i][0]==2){
                        return new int[][]{
                            {2, groups[i][1]}};
                    }
                    group=groups[i][0];
                    if(j>=group && group>=2)  return new int[][]{
                            {2, groups[i][1]}};
                }
            }
        }
        return null;
    }

    /**
     * Pass j runs from 3 to strategy+2 and may split groups of 3 to j tiles. strategy 1 takes only
     * true triples, and 2 may also split a quad.
     */
    private static int[][] matchTriples(int [][] groups,
                                 int code,
                                 int strategy)
    {
        int group=3;

        for(int j=3;j<strategy+3;j++){
            for(int i=groups.length-1;i>=0;i--){
                if(groups[i][1]>code%SIZE_UNIT){
                    if(groups[i][0]==3){
                        return new int[][]{
                            {3, groups[i][1]}};
                    }else{
                    group=groups[i][0];
                    if(j>=group && group>=3) return new int[][]{
                            {3, groups[i][1]}};
                    }
                }
            }
        }
        return null;
    }

    /**
     * The single is searched with code -1 and strategy 2, so it may be any value and may come from
     * a pair, but never from a group of three or more. It is rejected when its value equals the
     * triple's. Rows come back triple first, then the single.
     */
    private int[][] matchTripleAndSingle(int [][] groups,
                                int code,
                                int strategy)
    {
        int [][] triples=matchTriples(groups, code,
                                      strategy);
        if(triples==null) return null;

        int [][] singles=null;
        // ignore strategy
        if((singles=matchSingles(groups,-1,2))==null) return null;
        if(singles[0][1]==triples[0][1]) return null;

        return new int[][]{triples[0],singles[0]};
    }

    /**
     * The pair uses code -1 and strategy 1, so it is the lowest true pair of any value; a pair
     * split from a larger group is never used here.
     */
    private int[][] matchTripleAndPair(int [][] groups,
                                  int code,
                                  int strategy)
    {
        int [][] triples=matchTriples(groups, code,
                                      strategy);
        if(triples==null) return null;

        int [][] pairs=null;
        // ignore strategy
        if((pairs=matchPairs(groups,-1,1))==null) return null;
        if(pairs[0][1]==triples[0][1]) return null;

        return new int[][]{triples[0],pairs[0]};
    }

     /**
     * Last resort: a quad, higher than a pushed plain quad, or two single cards above 15.
     * @param groups
     * @param code
     * @param strategy
     * @return
     */
    private int [][] matchFallback(int [][] groups,
                            int code,
                            int strategy)
    {
        // Get possible quad.
        int [][] quad=null;

        // A quad is tried before the pair of tiles above 15. Any quad beats every other kind.
        if((quad=matchQuad(groups,code/SIZE_UNIT==40?code:-1))!=null)
            return new int [][]{quad[0]};
        // Needs at least two groups
        if(groups.length<2) return null;

        // Groups are in descending count order, so singles sit at the end, and this scan from the
        // last two rows stops at the first non-single; row i+1 is then always a single as well.
        // The first two adjacent singles both above 15 are returned. Example:
        // {{2,4},{1,17},{1,16}} returns {{1,17},{1,16}}, which scoreTwoGroups scores 10000.
        for(int i=groups.length-2;i>=0;i--){
            if(groups[i][0]>1)
            {
            	// stop at the first group that is not a single
                return null;
            }
            if(groups[i][1]>15 &&
               groups[i+1][1]>15)
            {
                return new int[][]{
                    {1, groups[i][1]},
                    {1, groups[i+1][1]}};
            }
        }

        return null;
    }


    /**
     * Scans from the end, so among count-four groups above code%100 the lowest value is taken.
     * Groups of more than four tiles are never used, and a code of -1 accepts any quad. Example:
     * {{4,12},{4,6}} with code 4008 returns {{4,12}}.
     */
    private static int [][] matchQuad(int [][] groups, int code){

        for(int i=groups.length-1;i>=0;i--){
            if(groups[i][1]>code%SIZE_UNIT){
                if(groups[i][0]==4){
                    return new int[][]{
                        {4, groups[i][1]}};
                }
            }
        }

        return null;
    }


    /**
     * Picks a higher quad, then the lowest single kicker and a second single of strictly higher
     * value. Both kickers may split pairs but never larger groups. Example: {{4,10},{2,6},{1,3}}
     * with code 4105 gives {{4,10},{1,6},{1,3}}.
     */
    private int [][] matchQuadWithTwo(int [][] groups,
                               int code,
                               int strategy)
    {
        int [][] quad=matchQuad(groups, code);
        if(quad != null){
            Logger.log(
                "/getResuwen1(r1)= "+
                scoreOneGroup(quad));

            // Do not use strategy.
            int [][] kicker1=matchSingles(groups,-1,2);

            // Do not use strategy.
            int [][] kicker2=matchSingles(groups, scoreOneGroup(kicker1), 2);

            // kicker2 had to exceed kicker1's value, because scoreOneGroup(kicker1)%100 is that
            // value. If kicker1 was null, the threshold was -1, and these checks reject the
            // result.
            if(kicker1==null) return null;
            if(kicker2==null) return null;
            // Two kickers both above 15 would score 10000 together, and that pair is refused.
            if(scoreTwoGroups(new int[][]{
                kicker2[0],
                kicker1[0]})==10000) return null;

            return new int[][]{
                quad[0],
                kicker2[0],
                kicker1[0]};
        }

        return null;
    }

    /** A higher quad with the two lowest pairs. */
    private static int [][] matchQuadWithTwoPairs(int [][] groups, int code){
        int [][] quad=matchQuad(groups, code);
        if(quad==null) return null;
        int [][] pair1=matchPairs(groups,-1,1);
        if(pair1==null) return null;
        // pair1 is the lowest true pair, and scoreOneGroup(pair1) is 2000 plus its value, so pair2
        // must be a true pair of higher value. Rows come back quad, higher pair, lower pair.
        int [][] pair2=matchPairs(groups,scoreOneGroup(pair1),1);
        if(pair2==null) return null;

        return new int[][]{
            quad[0],
            pair2[0],
            pair1[0]};
    }

    
    /**
     * Score straight solos cards.
     * @param groups
     * @return
     */
    private int scoreStraightSolos(int [][] groups){
        // Illegal STRAIGHT_SOLOS
        if(groups.length<5) return -1;

        // Needs at least five singles with values 3 to 14, each row one below the one before. The
        // score is 5000, plus 100 per tile beyond five, plus the top value: 7,6,5,4,3 scores 5007,
        // and 10 down to 4 scores 5210.
        for(int i=groups.length-1;i>=0;i--){
            if(groups[i][0]!=1)
            {
                return -1;
            }else{
            	// only values 3 to 14 may form a straight
                if( groups[i][1]>14 ||
                    groups[i][1]<3 )
                {
                    return -1;
                }else{
                    if(i!=0){
                        if(groups[i][1]+1!=groups[i-1][1])
                            return -1;
                    }
                }
            }
        }

        return 5000+(groups.length-5)
                            *SIZE_UNIT+groups[0][1];
    }


    /**
     * Score consecutive pairs.
     * @param groups
     * @return
     */
    private int scoreConsecutivePairs(int [][] groups){
        // Needs at least three pairs with values 3 to 14, each one below the previous. Pairs of
        // 5,4,3 score 6005, and each further pair adds 100.
        if(groups.length<3) return -1;

        for(int i=groups.length-1;i>=0;i--){
            if(groups[i][0]!=2)
            {
                return -1;
            }else{
            	// only values 3 to 14 may form a straight
                if( groups[i][1]>14 ||
                    groups[i][1]<3 )
                {
                    return -1;
                }else{
                    if(i!=0){
                        if(groups[i][1]+1!=groups[i-1][1])
                            return -1;
                    }
                }
            }
        }

        return 6000+(groups.length-3)
                            *SIZE_UNIT+groups[0][1];
    }

    /**
     * Tries, in order, triples with one tile each, triples with a pair each, a straight of
     * singles, a quad with two singles and a quad with two pairs. It returns the first code found,
     * or -1.
     */
    private int scoreCompositeShapes(int [][] groups)
    {
        int code=-1;
        if(groups.length>=3){
            int sequence=0;
            // consecutive triples, each with one extra tile
            for(int i=0;i<groups.length;i++){
                sequence+=groups[i][0];
            }
            // Each triple with its extra tile takes four tiles, so the total count divided by four
            // is the run length to look for. Example: {{3,6},{3,5},{1,9},{1,3}} totals 8, so a run
            // of 2 is sought; rows 0 and 1 score 7006, and the shape scores 8006.
            if(sequence%4!=0){
                code=-1;
            }else{
                sequence=sequence/4;
                int [][] _groups=new int[sequence][2];
                int i=0;
                for(;i<=groups.length-sequence;i++){
                    // Copies row references for a window of sequence consecutive groups starting
                    // at i. The window slides until scoreSequence accepts one, and code stays -1
                    // if none does.
                    System.arraycopy(groups,i,_groups,0,_groups.length);
                    if((code=scoreSequence(_groups))!=-1){
                        code+=SCORE_UNIT;
                        break;
                    }
                }
            }
        }
        if(code==-1){
            if(groups.length>=3){
                int sequence=0;
                // consecutive triples, each with an extra pair
                for(int i=0;i<groups.length;i++){
                    sequence+=groups[i][0];
                }
                // A triple with a pair takes five tiles per triple. Example:
                // {{3,8},{3,7},{2,10},{2,4}} totals 10, so a run of 2 is sought; it scores 7008,
                // and the shape scores 9008.
                if(sequence%5!=0){
                    code=-1;
                }else{
                    sequence=sequence/5;
                    int [][] _groups=new int[sequence][2];
                    int i=0;
                    for(;i<=groups.length-sequence;i++){
                        System.arraycopy(groups,i,_groups,0,_groups.length);
                        if((code=scoreSequence(_groups))!=-1){
                        	// 检查该顺子两端是否有分类
                        	// 如果有则需要连对组合
                            for(int j=0;j<i;j++){
                                // Every group outside the window must have an even count so that
                                // it splits into pairs; a quad counts as two pairs.
                                if(groups[j][0]%2!=0) code=-1;
                            }
                            for(int j=i+sequence;
                                j<groups.length;
                                j++)
                            {
                                if(groups[j][0]%2!=0) code=-1;
                            }
                            // A rejected window does not break the loop, so the next start
                            // position is still tried.
                            if(code!=-1){
                                code+=2*SCORE_UNIT;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if(code==-1){
            code=scoreStraightSolos(groups);
        }
        if(code==-1){
            // A quad, checked as count 4 through scoreOneGroup, plus two singles scores 41xx. The
            // two singles may not both be above 15.
            if(groups.length==3)
            {
            	// 分类中有两个单牌
                if(scoreOneGroup(
                    new int[][]{
                        {groups[0][0],
                         groups[0][1]}})/SCORE_UNIT==4
                   && (groups[1][1]<=15 || groups[2][1]<=15)
                   && (groups[1][0]==1 && groups[2][0]==1))
                    code=4100+groups[0][1];
            }
        }
        // Needs a quad first and then two pairs, scoring 4200 plus the quad's value. For
        // 9,9,9,9,5,5,3,3 the groups are {{4,9},{2,5},{2,3}}, which scores 4209.
        if(code==-1){
            if(groups.length==3)
            {
            	// 分类中有两个对牌
                if(scoreOneGroup(
                    new int[][]{
                        {groups[0][0],
                         groups[0][1]}})/SCORE_UNIT==4
                   && groups[1][0]==2
                   && groups[2][0]==2)
                    code=4200+
                        groups[0][1];
            }
        }
        return code;
    }

    /**
     * For each required tile, deletes the first tile of equal value at or after the current
     * position, and keeps that position for the next required tile. Removal shifts the following
     * tile into the same slot, so the scan resumes on it. The lists match up only when both share
     * the same value order, as sortTiles gives. A null or empty requirement changes nothing, and
     * the result is true in every case.
     */
    public static boolean removeTiles(Vector initTiles,
                                Vector requiredTiles)
    {
        if(requiredTiles==null||requiredTiles.size()==0) return true;

        Tile initTile=null;
        Tile requiredTile=null;

        int index=0;
        for(int i=0;i<requiredTiles.size();i++){
            requiredTile=(Tile)requiredTiles.elementAt(i);
            for(;index<initTiles.size();index++){
                initTile=(Tile)initTiles.elementAt(index);
                if(compareTiles(initTile,requiredTile)==0)
                {
                    initTiles.removeElementAt(index);
                    break;
                }
            }
        }

        return true;
    }



}
