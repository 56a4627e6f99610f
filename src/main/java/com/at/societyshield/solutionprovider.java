package com.at.societyshield;

/**
 * One FAQ entry as shown by solutionadapter: a problem and its solution.
 */
public class solutionprovider
{
    String problem;
    String solution;

    public solutionprovider(String problem, String solution) {
        this.problem = problem;
        this.solution = solution;
    }

    public String getProblem() {
        return problem;
    }

    public String getSolution() {
        return solution;
    }
}
